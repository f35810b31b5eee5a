/*
 * Parses an Android font-family XML resource into either a downloadable-font request or a set of
 * local font files. parse moves to the first start tag and hands off to readFamily, which reads
 * the family attributes. When authority, package and query are all present, it skips the children
 * and builds a ProviderEntry whose FontRequest carries certificates decoded by readCertificates.
 * Otherwise it turns each font child into an entry through readFont and wraps them in a
 * FontFamily. skipElement, used throughout, consumes a whole subtree by counting nesting depth,
 * and every TypedArray obtained is recycled once its values are read.
 */
package dravivo;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.Base64;
import android.util.TypedValue;
import android.util.Xml;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.core.R;
import androidx.core.provider.FontRequest;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class DraviVoParser {

    /**
     * Thin wrapper over TypedArray.getType, used to tell whether the first certificate item is a
     * resource reference.
     */
    private static int getAttributeType(TypedArray array, int index) {
        return array.getType(index);
    }

    /**
     * On return the parser has consumed the root element up to its end tag; the result is null
     * when the family has neither provider attributes nor any font child.
     */
    public static FontEntry parse(XmlPullParser parser, Resources resources)
            throws XmlPullParserException, IOException {
        int type;
        // The empty body is intended: the loop only advances past prolog events such as comments
        // or whitespace until a start tag or the end of the document.
        while ((type = parser.next()) != XmlPullParser.START_TAG
                && type != XmlPullParser.END_DOCUMENT) {
        }
        // Reaching END_DOCUMENT first means the input holds no element at all.
        if (type != XmlPullParser.START_TAG) {
            throw new XmlPullParserException("No start tag found");
        }
        return readFontFamily(parser, resources);
    }

    /**
     * certificates is an array resource id, and 0 means none and yields an empty list. The result
     * holds one list of decoded byte arrays per certificate set. Example: an array of two
     * references to string arrays gives a list of two lists, while an array of plain strings gives
     * a list of one list.
     */
    public static List readCertificates(Resources resources, int certificates) {
        if (certificates == 0) {
            return Collections.emptyList();
        }
        TypedArray typedArray = resources.obtainTypedArray(certificates);
        try {
            List certificateList;
            if (typedArray.length() == 0) {
                return Collections.emptyList();
            }
            certificateList = new ArrayList();
            // Only the first item's type is checked. If it is a reference, every item is treated
            // as a pointer to its own string array, and items whose id reads as 0 are skipped;
            // otherwise the whole resource is read as one string array.
            if (getAttributeType(typedArray, 0) == TypedValue.TYPE_REFERENCE) {
                for (int i = 0; i < typedArray.length(); i++) {
                    int certId = typedArray.getResourceId(i, 0);
                    if (certId != 0) {
                        certificateList.add(decodeCertificates(resources.getStringArray(certId)));
                    }
                }
            } else {
                certificateList.add(decodeCertificates(resources.getStringArray(certificates)));
            }
            return certificateList;
        } finally {
            // Recycling sits in finally so the typed array is released even when reading or
            // decoding throws.
            typedArray.recycle();
        }
    }

    private static FontEntry readFontFamily(XmlPullParser parser, Resources resources)
            throws XmlPullParserException, IOException {
        // require throws XmlPullParserException unless the current event is a start tag named
        // font-family.
        parser.require(XmlPullParser.START_TAG, null, "font-family");
        final String tag = parser.getName();
        if (tag.equals("font-family")) {
            return readFamily(parser, resources);
        } else {
            skipElement(parser);
            return null;
        }
    }

    /**
     * Called with the parser on the font-family start tag; it returns with the parser on the
     * matching end tag.
     */
    private static FontEntry readFamily(XmlPullParser parser, Resources resources)
            throws XmlPullParserException, IOException {
        TypedArray familyAttributes = resources.obtainAttributes(android.util.Xml.asAttributeSet(parser),
                R.styleable.FontFamily);
        String authority = familyAttributes.getString(R.styleable.FontFamily_fontProviderAuthority);
        String providerPackage = familyAttributes.getString(R.styleable.FontFamily_fontProviderPackage);
        String query = familyAttributes.getString(R.styleable.FontFamily_fontProviderQuery);
        int certs = familyAttributes.getResourceId(R.styleable.FontFamily_fontProviderCerts, 0);
        // When the attributes are absent, the fetch strategy defaults to 1 and the timeout to 500
        // ms.
        int strategy = familyAttributes.getInteger(R.styleable.FontFamily_fontProviderFetchStrategy, 1);
        int timeoutMs = familyAttributes.getInteger(R.styleable.FontFamily_fontProviderFetchTimeout, 500);
        // The attributes come from the current start tag only, so they are read and recycled
        // before the parser moves on to the children.
        familyAttributes.recycle();
        // All three provider attributes must be set to take the provider path; if any is missing,
        // the provider settings are dropped and local font children are read instead.
        if (authority != null && providerPackage != null && query != null) {
            // Children of a provider family are not read; each is consumed whole.
            while (parser.next() != XmlPullParser.END_TAG) {
                skipElement(parser);
            }
            List<List<byte[]>> Certificates = readCertificates(resources, certs);
            return new ProviderEntry(new FontRequest(authority, providerPackage, query, Certificates),
                    strategy, timeoutMs);
        }
        List<FontFileEntry> fonts = new ArrayList<>();
        while (parser.next() != XmlPullParser.END_TAG) {
            // Text and other non-tag events between children are passed over.
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            final String tag = parser.getName();
            if (tag.equals("font")) {
                fonts.add(readFont(parser, resources));
            } else {
                // Unknown child elements are skipped along with their whole subtree.
                skipElement(parser);
            }
        }
        // A family with no font child yields null rather than an empty FontFamily.
        if (fonts.isEmpty()) {
            return null;
        }
        return new FontFamily(fonts.toArray(new FontFileEntry[fonts.size()]));
    }

    /**
     * Called on a font start tag. Each attribute is read from the app namespace when it has a
     * value, else from the android namespace, so the app one wins when both are set.
     */
    private static FontFileEntry readFont(XmlPullParser parser, Resources resources)
            throws XmlPullParserException, IOException {
        TypedArray fontAttributes = resources.obtainAttributes(android.util.Xml.asAttributeSet(parser),
                R.styleable.FontFamilyFont);

        int weightAttr = fontAttributes.hasValue(R.styleable.FontFamilyFont_fontWeight)
                ? R.styleable.FontFamilyFont_fontWeight : R.styleable.FontFamilyFont_android_fontWeight;
        // Weight defaults to 400 when neither attribute is set.
        int weight = fontAttributes.getInt(weightAttr, 400);
        int styleAttr = fontAttributes.hasValue(R.styleable.FontFamilyFont_fontStyle)
                ? R.styleable.FontFamilyFont_fontStyle : R.styleable.FontFamilyFont_android_fontStyle;
        // a style value of 1 means italic
        boolean isItalic = (1 == fontAttributes.getInt(styleAttr, 0));

        int ttcIndexAttr = fontAttributes.hasValue(R.styleable.FontFamilyFont_ttcIndex)
                ? R.styleable.FontFamilyFont_ttcIndex : R.styleable.FontFamilyFont_android_ttcIndex;
        int variationSettingsAttr = fontAttributes.hasValue(R.styleable.FontFamilyFont_fontVariationSettings)
                ? R.styleable.FontFamilyFont_fontVariationSettings : R.styleable.FontFamilyFont_android_fontVariationSettings;
        // ttcIndex defaults to 0, and variationSettings stays null when unset.
        int ttcIndex = fontAttributes.getInt(ttcIndexAttr, 0);
        String variationSettings = fontAttributes.getString(variationSettingsAttr);
        final int resourceAttr = fontAttributes.hasValue(R.styleable.FontFamilyFont_font)
                ? R.styleable.FontFamilyFont_font : R.styleable.FontFamilyFont_android_font;
        // The same font attribute is read twice: as a resource id (0 when it is not a reference)
        // and as a string, so both of these entry fields come from one attribute.
        int resourceId = fontAttributes.getResourceId(resourceAttr, 0);
        String filename = fontAttributes.getString(resourceAttr);

        fontAttributes.recycle();

        // Nested content of the font element is consumed so the caller's loop resumes after this
        // element's end tag.
        while (parser.next() != XmlPullParser.END_TAG) {
            skipElement(parser);
        }
        return new FontFileEntry(filename, weight, isItalic, variationSettings, ttcIndex,
                resourceId);
    }

    /**
     * Must be called with the parser on a start tag; depth counts open elements, and the method
     * returns once the matching end tag is read. Example: for <a><b/></a> starting at a, b's start
     * raises depth to 2, b's end lowers it to 1, and a's end brings it to 0 and stops the loop.
     */
    private static void skipElement(XmlPullParser parser) throws IOException, XmlPullParserException {
        int depth = 1;
        while (depth > 0) {
            int type = parser.next();
            switch (type) {
                case XmlPullParser.START_TAG: {
                    depth++;
                    break;
                }
                case XmlPullParser.END_TAG: {
                    depth--;
                    break;
                }
            }
        }
    }

    /**
     * Decodes each Base64 string of one certificate set into raw bytes, keeping input order.
     */
    private static List decodeCertificates(String[] certificates) {
        List resultCertificates = new ArrayList();
        for (int i = 0; i < certificates.length; i++) {
            byte[] rawCertificate = Base64.decode(certificates[i], Base64.DEFAULT);
            resultCertificates.add(rawCertificate);
        }
        return resultCertificates;
    }

    /**
     * Common type for the two parse results: a local FontFamily or a ProviderEntry.
     */
    public interface FontEntry {
    }


    /**
     * Local family holding the entries built from the font children, in document order.
     */
    public static final class FontFamily implements FontEntry {
        private final FontFileEntry[] fonts;

        public FontFamily(FontFileEntry[] fonts) {
            this.fonts = fonts;
        }

        public FontFileEntry[] getFonts() {
            return fonts;
        }
    }

    /**
     * One font child: the file name or resource id it names, plus its weight, italic flag,
     * variation settings and collection index.
     */
    public static final class FontFileEntry {
        private final String fileName;
        private int weight;
        private boolean italic;
        private String variationSettings;
        private int resourceId;
        private int ttcIndex;

        public FontFileEntry(String fileName, int weight, boolean isItalic,
                             String variationSettings, int ttcIndex, int resourceId) {
            this.fileName = fileName;
            this.weight = weight;
            this.italic = isItalic;
            this.variationSettings = variationSettings;
            this.ttcIndex = ttcIndex;
            this.resourceId = resourceId;
        }

        public String getFileName() {
            return fileName;
        }

        public int getResourceId() {
            return resourceId;
        }

        public int getTtcIndex() {
            return ttcIndex;
        }

        public String getVariationSettings() {
            return variationSettings;
        }

        public int getWeight() {
            return weight;
        }

        public boolean isItalic() {
            return italic;
        }
    }

    /**
     * Downloadable-font result: the provider request with its fetch strategy and timeout in
     * milliseconds, as read or defaulted by readFamily.
     */
    public static final class ProviderEntry implements FontEntry {
        private final FontRequest request;
        private final int fetchStrategy;
        private final int timeoutMs;

        public ProviderEntry(FontRequest request, int fetchStrategy, int timeoutMs) {
            this.request = request;
            this.fetchStrategy = fetchStrategy;
            this.timeoutMs = timeoutMs;
        }

        public int getFetchStrategy() {
            return fetchStrategy;
        }

        public FontRequest getRequest() {
            return request;
        }

        public int getTimeoutMs() {
            return timeoutMs;
        }
    }
}
