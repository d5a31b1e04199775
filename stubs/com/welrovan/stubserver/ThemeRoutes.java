package com.welrovan.stubserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stands in for the theme store's servers (com.welrovan.theme.store): the config-URL directory
 * (/cfg/get_new_cfg_zip.php) and the theme storage (/theme_wallpaper/...), served from
 * stubs/data/theme: Themes_cfg_cn.zip is zipped from config/, the theme NAME.zip from theme/NAME/,
 * the .json files and the pictures as they are; what it does not hold is a 404.
 */
public final class ThemeRoutes {
    static final String STORAGE = "http://theme-storage.example/theme_wallpaper/";
    static final File DATA = new File("stubs/data/theme");

    private ThemeRoutes() {
    }

    static void register() {
        StubServer.route("/cfg/get_new_cfg_zip.php", exchange -> StubServer.reply(exchange, 200,
                "{\"theme_cfg\":\"" + STORAGE + "Themes_cfg_cn.zip\",\"wallpaper_cfg\":\"" + STORAGE
                        + "wallpaper_cfg.json\",\"theme_tag_cfg\":\"" + STORAGE + "theme_tag_cfg.json\"}"));
        StubServer.route("/theme_wallpaper/", exchange -> {
            String name = new File(exchange.getRequestURI().getPath()).getName();
            File file = new File(DATA, name.equals("Themes_cfg_cn.zip") ? "config"
                    : name.endsWith(".zip") ? "theme/" + name.replace(".zip", "") : name);
            if (name.endsWith(".zip") && file.isDirectory()) {
                StubServer.reply(exchange, 200, "application/zip", zip(file));
            } else if (file.isFile()) {
                String type = name.endsWith(".json") ? "application/json" : name.endsWith(".png") ? "image/png" : "image/jpeg";
                StubServer.reply(exchange, 200, type, Files.readAllBytes(file.toPath()));
            } else {
                StubServer.reply(exchange, 404, "not found");
            }
        });
    }

    private static byte[] zip(File dir) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (File file : dir.listFiles()) {
                zip.putNextEntry(new ZipEntry(file.getName()));
                zip.write(Files.readAllBytes(file.toPath()));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }
}
