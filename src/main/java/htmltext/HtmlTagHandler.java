/*
 * Adds code and center tag support to Html.fromHtml. An opening tag drops an empty marker span at
 * the current end of the output. The matching closing tag finds the latest marker of that kind and
 * replaces it with the real style span over the text read since.
 */
package htmltext;

import android.text.Editable;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.style.AlignmentSpan;
import android.text.style.TypefaceSpan;

import org.xml.sax.XMLReader;

/**
 * Renders the tags Html.fromHtml leaves out: <code> in a monospace face, <center> centred.
 */
public class HtmlTagHandler implements Html.TagHandler {

    private static class Code {
    }

    private static class Center {
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if (tag.equalsIgnoreCase("code")) {
            if (opening) {
                start(output, new Code());
            } else {
                end(output, Code.class, new TypefaceSpan("monospace"));
            }
        } else if (tag.equalsIgnoreCase("center")) {
            if (opening) {
                start(output, new Center());
            } else {
                end(output, Center.class, new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER));
            }
        }
    }

    private static void start(Editable output, Object mark) {
        int len = output.length();
        // With SPAN_MARK_MARK, text appended at the marker's point lands after it, so getSpanStart
        // still gives where the tag opened.
        output.setSpan(mark, len, len, Spannable.SPAN_MARK_MARK);
    }

    private static void end(Editable output, Class<?> kind, Object span) {
        Object[] marks = output.getSpans(0, output.length(), kind);
        if (marks.length == 0) {
            return;
        }
        // The last marker returned is taken as the innermost still-open tag of that kind, so
        // nested tags of one kind each close their own range.
        Object mark = marks[marks.length - 1];
        int start = output.getSpanStart(mark);
        output.removeSpan(mark);
        // An empty element such as <code></code> leaves start equal to the length, so no
        // zero-width style span is added.
        if (start != output.length()) {
            output.setSpan(span, start, output.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
