/*
 * Turns chat text into styled text by scanning for bracketed tokens and covering each one found in
 * the emoticons map with its drawable. The public constants are the codes, the static block ties
 * each code to the drawable of the same name, and containsKey lets callers test a single token
 * against the same map. The map is filled once when the class loads and is never changed
 * afterwards, so every later call only reads it.
 */
package com.renrevo.packaging.chat;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.renrevo.R;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 聊天表情：文字里的表情代码（如 "[emoji_1]"）显示成表情图片 R.drawable.emoji_1。
 * 表情面板按字段名 emoji_1 到 emoji_85 用反射读这里的代码，所以类名和字段名不能改。
 */
public class SmileUtils {

    /**
     * Each code is its field name wrapped in square brackets, and that bracketed text must match
     * the drawable name used in the static block; adding an emoji needs the field, the drawable
     * and a map entry.
     */
    public static final String emoji_1 = "[emoji_1]";
    public static final String emoji_2 = "[emoji_2]";
    public static final String emoji_3 = "[emoji_3]";
    public static final String emoji_4 = "[emoji_4]";
    public static final String emoji_5 = "[emoji_5]";
    public static final String emoji_6 = "[emoji_6]";
    public static final String emoji_7 = "[emoji_7]";
    public static final String emoji_8 = "[emoji_8]";
    public static final String emoji_9 = "[emoji_9]";
    public static final String emoji_10 = "[emoji_10]";
    public static final String emoji_11 = "[emoji_11]";
    public static final String emoji_12 = "[emoji_12]";
    public static final String emoji_13 = "[emoji_13]";
    public static final String emoji_14 = "[emoji_14]";
    public static final String emoji_15 = "[emoji_15]";
    public static final String emoji_16 = "[emoji_16]";
    public static final String emoji_17 = "[emoji_17]";
    public static final String emoji_18 = "[emoji_18]";
    public static final String emoji_19 = "[emoji_19]";
    public static final String emoji_20 = "[emoji_20]";
    public static final String emoji_21 = "[emoji_21]";
    public static final String emoji_22 = "[emoji_22]";
    public static final String emoji_23 = "[emoji_23]";
    public static final String emoji_24 = "[emoji_24]";
    public static final String emoji_25 = "[emoji_25]";
    public static final String emoji_26 = "[emoji_26]";
    public static final String emoji_27 = "[emoji_27]";
    public static final String emoji_28 = "[emoji_28]";
    public static final String emoji_29 = "[emoji_29]";
    public static final String emoji_30 = "[emoji_30]";
    public static final String emoji_31 = "[emoji_31]";
    public static final String emoji_32 = "[emoji_32]";
    public static final String emoji_33 = "[emoji_33]";
    public static final String emoji_34 = "[emoji_34]";
    public static final String emoji_35 = "[emoji_35]";
    public static final String emoji_36 = "[emoji_36]";
    public static final String emoji_37 = "[emoji_37]";
    public static final String emoji_38 = "[emoji_38]";
    public static final String emoji_39 = "[emoji_39]";
    public static final String emoji_40 = "[emoji_40]";
    public static final String emoji_41 = "[emoji_41]";
    public static final String emoji_42 = "[emoji_42]";
    public static final String emoji_43 = "[emoji_43]";
    public static final String emoji_44 = "[emoji_44]";
    public static final String emoji_45 = "[emoji_45]";
    public static final String emoji_46 = "[emoji_46]";
    public static final String emoji_47 = "[emoji_47]";
    public static final String emoji_48 = "[emoji_48]";
    public static final String emoji_49 = "[emoji_49]";
    public static final String emoji_50 = "[emoji_50]";
    public static final String emoji_51 = "[emoji_51]";
    public static final String emoji_52 = "[emoji_52]";
    public static final String emoji_53 = "[emoji_53]";
    public static final String emoji_54 = "[emoji_54]";
    public static final String emoji_55 = "[emoji_55]";
    public static final String emoji_56 = "[emoji_56]";
    public static final String emoji_57 = "[emoji_57]";
    public static final String emoji_58 = "[emoji_58]";
    public static final String emoji_59 = "[emoji_59]";
    public static final String emoji_60 = "[emoji_60]";
    public static final String emoji_61 = "[emoji_61]";
    public static final String emoji_62 = "[emoji_62]";
    public static final String emoji_63 = "[emoji_63]";
    public static final String emoji_64 = "[emoji_64]";
    public static final String emoji_65 = "[emoji_65]";
    public static final String emoji_66 = "[emoji_66]";
    public static final String emoji_67 = "[emoji_67]";
    public static final String emoji_68 = "[emoji_68]";
    public static final String emoji_69 = "[emoji_69]";
    public static final String emoji_70 = "[emoji_70]";
    public static final String emoji_71 = "[emoji_71]";
    public static final String emoji_72 = "[emoji_72]";
    public static final String emoji_73 = "[emoji_73]";
    public static final String emoji_74 = "[emoji_74]";
    public static final String emoji_75 = "[emoji_75]";
    public static final String emoji_76 = "[emoji_76]";
    public static final String emoji_77 = "[emoji_77]";
    public static final String emoji_78 = "[emoji_78]";
    public static final String emoji_79 = "[emoji_79]";
    public static final String emoji_80 = "[emoji_80]";
    public static final String emoji_81 = "[emoji_81]";
    public static final String emoji_82 = "[emoji_82]";
    public static final String emoji_83 = "[emoji_83]";
    public static final String emoji_84 = "[emoji_84]";
    /**
     * emoji_85 is the last code; the static block covers exactly emoji_1 to emoji_85.
     */
    public static final String emoji_85 = "[emoji_85]";

    /** 表情代码 -> 表情图片 */
    private static final Map<String, Integer> emoticons = new HashMap<String, Integer>();

    /** Anything in square brackets is a candidate; only codes in emoticons get an image. */
    private static final Pattern CODE = Pattern.compile("\\[[^\\[\\]]+\\]");

    static {
        // The static block runs before any static method can be called, so getSmiledText and
        // containsKey always see the full map.
        emoticons.put(emoji_1, R.drawable.emoji_1);
        emoticons.put(emoji_2, R.drawable.emoji_2);
        emoticons.put(emoji_3, R.drawable.emoji_3);
        emoticons.put(emoji_4, R.drawable.emoji_4);
        emoticons.put(emoji_5, R.drawable.emoji_5);
        emoticons.put(emoji_6, R.drawable.emoji_6);
        emoticons.put(emoji_7, R.drawable.emoji_7);
        emoticons.put(emoji_8, R.drawable.emoji_8);
        emoticons.put(emoji_9, R.drawable.emoji_9);
        emoticons.put(emoji_10, R.drawable.emoji_10);
        emoticons.put(emoji_11, R.drawable.emoji_11);
        emoticons.put(emoji_12, R.drawable.emoji_12);
        emoticons.put(emoji_13, R.drawable.emoji_13);
        emoticons.put(emoji_14, R.drawable.emoji_14);
        emoticons.put(emoji_15, R.drawable.emoji_15);
        emoticons.put(emoji_16, R.drawable.emoji_16);
        emoticons.put(emoji_17, R.drawable.emoji_17);
        emoticons.put(emoji_18, R.drawable.emoji_18);
        emoticons.put(emoji_19, R.drawable.emoji_19);
        emoticons.put(emoji_20, R.drawable.emoji_20);
        emoticons.put(emoji_21, R.drawable.emoji_21);
        emoticons.put(emoji_22, R.drawable.emoji_22);
        emoticons.put(emoji_23, R.drawable.emoji_23);
        emoticons.put(emoji_24, R.drawable.emoji_24);
        emoticons.put(emoji_25, R.drawable.emoji_25);
        emoticons.put(emoji_26, R.drawable.emoji_26);
        emoticons.put(emoji_27, R.drawable.emoji_27);
        emoticons.put(emoji_28, R.drawable.emoji_28);
        emoticons.put(emoji_29, R.drawable.emoji_29);
        emoticons.put(emoji_30, R.drawable.emoji_30);
        emoticons.put(emoji_31, R.drawable.emoji_31);
        emoticons.put(emoji_32, R.drawable.emoji_32);
        emoticons.put(emoji_33, R.drawable.emoji_33);
        emoticons.put(emoji_34, R.drawable.emoji_34);
        emoticons.put(emoji_35, R.drawable.emoji_35);
        emoticons.put(emoji_36, R.drawable.emoji_36);
        emoticons.put(emoji_37, R.drawable.emoji_37);
        emoticons.put(emoji_38, R.drawable.emoji_38);
        emoticons.put(emoji_39, R.drawable.emoji_39);
        emoticons.put(emoji_40, R.drawable.emoji_40);
        emoticons.put(emoji_41, R.drawable.emoji_41);
        emoticons.put(emoji_42, R.drawable.emoji_42);
        emoticons.put(emoji_43, R.drawable.emoji_43);
        emoticons.put(emoji_44, R.drawable.emoji_44);
        emoticons.put(emoji_45, R.drawable.emoji_45);
        emoticons.put(emoji_46, R.drawable.emoji_46);
        emoticons.put(emoji_47, R.drawable.emoji_47);
        emoticons.put(emoji_48, R.drawable.emoji_48);
        emoticons.put(emoji_49, R.drawable.emoji_49);
        emoticons.put(emoji_50, R.drawable.emoji_50);
        emoticons.put(emoji_51, R.drawable.emoji_51);
        emoticons.put(emoji_52, R.drawable.emoji_52);
        emoticons.put(emoji_53, R.drawable.emoji_53);
        emoticons.put(emoji_54, R.drawable.emoji_54);
        emoticons.put(emoji_55, R.drawable.emoji_55);
        emoticons.put(emoji_56, R.drawable.emoji_56);
        emoticons.put(emoji_57, R.drawable.emoji_57);
        emoticons.put(emoji_58, R.drawable.emoji_58);
        emoticons.put(emoji_59, R.drawable.emoji_59);
        emoticons.put(emoji_60, R.drawable.emoji_60);
        emoticons.put(emoji_61, R.drawable.emoji_61);
        emoticons.put(emoji_62, R.drawable.emoji_62);
        emoticons.put(emoji_63, R.drawable.emoji_63);
        emoticons.put(emoji_64, R.drawable.emoji_64);
        emoticons.put(emoji_65, R.drawable.emoji_65);
        emoticons.put(emoji_66, R.drawable.emoji_66);
        emoticons.put(emoji_67, R.drawable.emoji_67);
        emoticons.put(emoji_68, R.drawable.emoji_68);
        emoticons.put(emoji_69, R.drawable.emoji_69);
        emoticons.put(emoji_70, R.drawable.emoji_70);
        emoticons.put(emoji_71, R.drawable.emoji_71);
        emoticons.put(emoji_72, R.drawable.emoji_72);
        emoticons.put(emoji_73, R.drawable.emoji_73);
        emoticons.put(emoji_74, R.drawable.emoji_74);
        emoticons.put(emoji_75, R.drawable.emoji_75);
        emoticons.put(emoji_76, R.drawable.emoji_76);
        emoticons.put(emoji_77, R.drawable.emoji_77);
        emoticons.put(emoji_78, R.drawable.emoji_78);
        emoticons.put(emoji_79, R.drawable.emoji_79);
        emoticons.put(emoji_80, R.drawable.emoji_80);
        emoticons.put(emoji_81, R.drawable.emoji_81);
        emoticons.put(emoji_82, R.drawable.emoji_82);
        emoticons.put(emoji_83, R.drawable.emoji_83);
        emoticons.put(emoji_84, R.drawable.emoji_84);
        // Each code appears once here; putting the same code twice would keep only the last
        // drawable.
        emoticons.put(emoji_85, R.drawable.emoji_85);
    }

    /**
     * 带表情图片的文字：每个已知的表情代码盖上一张图片，其它文字不变
     */
    public static Spannable getSmiledText(Context context, CharSequence text) {
        // The spans go on a copy of the text, so the caller's CharSequence is not changed.
        Spannable spannable = new SpannableString(text);
        // Matching on the original text works because the copy holds the same characters, so match
        // offsets line up with spannable.
        Matcher matcher = CODE.matcher(text);
        // find() resumes after the previous match, so adjacent codes such as "[emoji_1][emoji_2]"
        // each get their own span; empty brackets "[]" never match, since the pattern needs at
        // least one character between them.
        while (matcher.find()) {
            // The lookup uses the whole match, brackets included. Example: in "hi[emoji_3]!" the
            // match is "[emoji_3]" from 2 to 11; it is in the map, so characters 2 to 10 show one
            // image. In "[[emoji_3]]" the outer brackets are skipped, because the pattern forbids
            // brackets inside a token, and only the inner "[emoji_3]" matches.
            Integer resId = emoticons.get(matcher.group());
            // Bracketed text that is not a code, such as "[ok]", matches the pattern but has no
            // drawable, so it stays as plain text.
            if (resId != null) {
                // A new ImageSpan is made for each match, drawn with ImageSpan's default bottom
                // alignment; EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the code
                // outside the image.
                spannable.setSpan(new ImageSpan(context, resId), matcher.start(), matcher.end(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        // Text without codes comes back as a plain copy with no image spans added.
        return spannable;
    }

    /**
     * key 是否是一个表情代码
     */
    public static boolean containsKey(String key) {
        // Keys include the brackets: "[emoji_1]" gives true, "emoji_1" gives false.
        return emoticons.containsKey(key);
    }
}
