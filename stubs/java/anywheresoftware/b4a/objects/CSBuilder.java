// Stand-in for the B4A runtime's CSBuilder (stubs/: not the real library); what it does is told above the class.
package anywheresoftware.b4a.objects;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.TypefaceSpan;

import java.util.ArrayDeque;

import anywheresoftware.b4a.AbsObjectWrapper;

/**
 * Stand-in for the B4A runtime's CSBuilder: builds styled text. Each style call opens a span that
 * covers the text appended until PopAll closes it.
 */
public class CSBuilder extends AbsObjectWrapper<SpannableStringBuilder> {
    private final ArrayDeque<Object[]> open = new ArrayDeque<>();

    public CSBuilder Initialize() {
        setObject(new SpannableStringBuilder());
        open.clear();
        return this;
    }

    private CSBuilder push(Object span) {
        open.push(new Object[] {span, getObject().length()});
        return this;
    }

    public CSBuilder Typeface(Typeface typeface) {
        return push(new TypefaceSpan(typeface));
    }

    public CSBuilder Color(int color) {
        return push(new ForegroundColorSpan(color));
    }

    /** Text size in dip. */
    public CSBuilder Size(int size) {
        return push(new AbsoluteSizeSpan(size, true));
    }

    public CSBuilder Append(CharSequence text) {
        getObject().append(text);
        return this;
    }

    public CSBuilder PopAll() {
        SpannableStringBuilder sb = getObject();
        while (!open.isEmpty()) {
            Object[] o = open.pop();
            sb.setSpan(o[0], (Integer) o[1], sb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return this;
    }
}
