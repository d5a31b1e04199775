package com.welrovan.auto.wallpaper.room.converter;

import com.welrovan.auto.wallpaper.room.UserCommand;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores a source's commands as a JSON array of {"id","title"} objects. A null list is stored as
 * NULL; NULL or an unreadable string reads as an empty list.
 */
public class UserCommandTypeConverter {
  public static String commandsToString(List<UserCommand> commands) {
    if (commands == null) {
      return null;
    }
    JSONArray array = new JSONArray();
    try {
      for (UserCommand command : commands) {
        array.put(new JSONObject().put("id", command.id).put("title", command.title));
      }
    } catch (JSONException e) {
      // Rethrown unchecked because the converter method declares no checked exception.
      throw new IllegalArgumentException(e);
    }
    return array.toString();
  }

  public static List<UserCommand> stringToCommands(String string) {
    List<UserCommand> commands = new ArrayList<>();
    if (string == null) {
      return commands;
    }
    try {
      JSONArray array = new JSONArray(string);
      for (int i = 0; i < array.length(); i++) {
        JSONObject object = array.getJSONObject(i);
        // id is required and title optional: an entry without an int id fails the whole parse.
        commands.add(new UserCommand(object.getInt("id"), object.optString("title", null)));
      }
    } catch (JSONException e) {
      // One bad entry discards every command, not just that entry, so the result is all or
      // nothing.
      commands.clear();
    }
    return commands;
  }

  /**
   * Alias of stringToCommands.
   */
  public static List<UserCommand> toUserCommands(String string) {
    return stringToCommands(string);
  }
}
