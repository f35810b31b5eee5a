/*
 * Holds one image's metadata as a mutable bean: five setters fill it, only the URL has a getter,
 * and toString prints every field.
 */
package api.model;

public class ImageUrl {

    private String altText;
    private String format;
    /**
     * Typed as Object, so any value is kept as set and printed through its own toString, with null
     * printed as the text null.
     */
    private Object galleryIndex;
    private String imageType;
    private String url;

    public void setAltText(String altText) {
        this.altText = altText;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setGalleryIndex(Object galleryIndex) {
        this.galleryIndex = galleryIndex;
    }

    public void setImageType(String imageType) {
        this.imageType = imageType;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return
                "ImgUrlsItem{" +
                        "altText = '" + altText + '\'' +
                        ",format = '" + format + '\'' +
                        ",galleryIndex = '" + galleryIndex + '\'' +
                        ",imageType = '" + imageType + '\'' +
                        ",url = '" + url + '\'' +
                        "}";
    }
}
