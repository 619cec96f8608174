// Stands in for TUIKit (com.tencent.qcloud.tim.uikit, not served here), over the in-memory IM SDK stand-in.
package com.tencent.qcloud.tim.uikit.component.face;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.Utils;
import com.velvera.live.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** A few emoji, each a "[name]" text shown as its image. */
public class FaceManager {
    private static final String[] NAMES = {"[微笑]", "[大笑]", "[流泪]", "[发怒]", "[点赞]", "[爱心]", "[玫瑰]", "[再见]"};
    private static final int[] ICONS = {R.drawable.im_face_0, R.drawable.im_face_1, R.drawable.im_face_2,
            R.drawable.im_face_3, R.drawable.im_face_4, R.drawable.im_face_5, R.drawable.im_face_6, R.drawable.im_face_7};
    private static final Pattern FACE = Pattern.compile("\\[(\\S+?)\\]");
    private static List<Emoji> emojiList;

    public static List<Emoji> getEmojiList() {
        if (emojiList == null) {
            emojiList = new ArrayList<>();
            for (int i = 0; i < NAMES.length; i++) {
                Emoji e = new Emoji();
                e.filter = NAMES[i];
                e.icon = BitmapFactory.decodeResource(Utils.getApp().getResources(), ICONS[i]);
                emojiList.add(e);
            }
        }
        return emojiList;
    }

    public static boolean isFaceChar(String faceChar) {
        return getEmoji(faceChar) != null;
    }

    public static Bitmap getEmoji(String name) {
        for (Emoji e : getEmojiList()) if (e.filter.equals(name)) return e.icon;
        return null;
    }

    /** Shows content in the view with every known "[name]" as its image, at the text's size. */
    public static void handlerEmojiText(TextView view, String content, boolean typing) {
        SpannableStringBuilder sb = new SpannableStringBuilder(content == null ? "" : content);
        int size = (int) (view.getTextSize() * 1.2f);
        Matcher m = FACE.matcher(sb);
        while (m.find()) {
            Bitmap icon = getEmoji(m.group());
            if (icon == null) continue;
            BitmapDrawable d = new BitmapDrawable(view.getResources(), icon);
            d.setBounds(0, 0, size, size);
            sb.setSpan(new ImageSpan(d), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        int selection = view.getSelectionStart();
        view.setText(sb);
        if (typing && view instanceof EditText && selection >= 0) {
            ((EditText) view).setSelection(Math.min(selection, sb.length()));
        }
    }
}
