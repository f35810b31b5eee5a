/*
 * Entry for a navigation list: a kind code, title, subtitle, span and an optional
 * ThermostatVendors detail. The kind codes 1, 2 and 3 stand for title, item and footer. They are
 * exposed both through static getters and through the shared TYPES instance, whose methods only
 * forward to those getters.
 */
package app.model;

import kotlin.jvm.internal.Intrinsics;

import response.ApiResponse;

public final class NavigationItem extends ApiResponse {
    /**
     * Shared instance built with a null marker argument; it holds no state of its own.
     */
    public static final Types TYPES = new Types(null);
    private static final int TYPE_TITLE;
    private static final int TYPE_ITEM;
    private static final int TYPE_FOOTER;
    private ThermostatVendors detail;
    private int kind;
    private String title;
    private String subtitle;
    /**
     * Stored and returned unchanged; nothing here limits its range.
     */
    private int span;

    /**
     * Throws if title or subtitle is null. Kind is stored as given and is not checked against the
     * three type codes.
     */
    public NavigationItem(int kind, String title, String subtitle, int span) {
        super();
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(subtitle, "subtitle");
        this.kind = kind;
        this.title = title;
        this.subtitle = subtitle;
        this.span = span;
    }

    public static final int getTypeItem() {
        return TYPE_ITEM;
    }

    public static final int getTypeFooter() {
        return TYPE_FOOTER;
    }

    public static final int getTypeTitle() {
        return TYPE_TITLE;
    }

    public final int getKind() {
        return this.kind;
    }

    public final int getSpan() {
        return this.span;
    }

    public final void setDetail(ThermostatVendors detail) {
        this.detail = detail;
    }

    static {
        // Assigned during class initialization, so every static getter and TYPES method sees these
        // values.
        TYPE_TITLE = 1;
        TYPE_ITEM = 2;
        TYPE_FOOTER = 3;
    }

    public final String getSubtitle() {
        return this.subtitle;
    }

    public final ThermostatVendors getDetail() {
        return this.detail;
    }

    public final String getTitle() {
        return this.title;
    }
    public static final class Types {
        private Types() {
        }

        public final int getItemType() {
            return getTypeItem();
        }

        public final int getFooterType() {
            return getTypeFooter();
        }

        public final int getTitleType() {
            return getTypeTitle();
        }

        /**
         * Public constructor that ignores its marker argument and delegates to the private one;
         * TYPES is created through it.
         */
        public Types(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }
    }


}
