package core.launcher;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/** Spells Chinese characters in pinyin (pinyin4j) so that app names can be found by it. */
public final class PinyinConverter {
    private static final PinyinConverter INSTANCE = new PinyinConverter();

    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    private PinyinConverter() {
        // Without tones, syllables are plain letters.
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // ü is written as "v", so letters typed on a keyboard can match.
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    public static PinyinConverter getInstance() {
        return INSTANCE;
    }

    /** Each Chinese character becomes its syllable, set apart by spaces ("微信" is "wei xin"); other text stays. */
    public String convert(String text) {
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            String[] syllables = null;
            try {
                // Characters with no pinyin give no syllables and are copied unchanged.
                syllables = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                e.printStackTrace();
            }
            if (syllables != null && syllables.length > 0) {
                // A character with several readings takes the first one only.
                sb.append(' ').append(syllables[0]).append(' ');
            } else {
                sb.append(c);
            }
        }
        // Trimming and collapsing the padding gives single spaces: "QQ音乐" becomes "QQ yin yue".
        return sb.toString().trim().replaceAll(" +", " ");
    }
}
