/*
 * Shows a list of NavigationItem entries as header rows, tappable item rows or three-entry graph
 * rows. The layout is chosen by comparing each item's getKind() value with the constants in
 * NavigationItem.TYPES. getItemViewType and onCreateViewHolder pick the holder type, and
 * onBindViewHolder casts the holder by the same kind, so these must stay in step. Tapping an item
 * row passes its NavigationItem to the RequestTrackingListener given to the constructor.
 */
package app.demandresponse;

import app.model.NavigationItem;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solsavo.scm_mobile.R;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref.ObjectRef;

public final class TrackingSummaryAdapter extends RecyclerView.Adapter {

    /**
     * A raw list stored by reference. Every element is cast to NavigationItem, so the list must
     * hold only those.
     */
    private ArrayList items;
    private Context context;
    private LayoutInflater inflater;

    private RequestTrackingListener clickListener;


    /**
     * Summary: Constructor to initialize the adapter with required dependencies.
     */
    public TrackingSummaryAdapter(Context context, ArrayList requestTrackingDataList, RequestTrackingListener clickListener) {
        super();
        // The context, the list and the listener must be non-null; a null throws before any field
        // is set.
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(requestTrackingDataList, "requestTrackingDataList");
        Intrinsics.checkNotNullParameter(clickListener, "clickListener");
        this.context = context;
        this.items = requestTrackingDataList;
        this.clickListener = clickListener;
        LayoutInflater from = LayoutInflater.from(context);
        Intrinsics.checkNotNullExpressionValue(from, "from(...)");
        this.inflater = from;
    }

    /**
     * Summary: Called when RecyclerView needs a new ViewHolder to represent an item.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        NavigationItem.Types types = NavigationItem.TYPES;
        // The title type inflates the header layout and the item type the request-tracking row.
        // Each branch returns the holder that onBindViewHolder casts for that kind.
        if (viewType == types.getTitleType()) {
            View v = inflater.inflate(R.layout.layout_thermostat_header, parent, false);
            Intrinsics.checkNotNullExpressionValue(v, "inflate(...)");
            return new HeaderViewHolder(v);
        } else if (viewType == types.getItemType()) {
            View v = inflater.inflate(R.layout.layout_request_tracking_row, parent, false);
            Intrinsics.checkNotNullExpressionValue(v, "inflate(...)");
            return new ItemViewHolder(v);
        } else {
            // Any viewType that is neither the title type nor the item type gets the graph layout,
            // including kinds other than the footer type.
            View v = inflater.inflate(R.layout.layout_graph_row, parent, false);
            Intrinsics.checkNotNullExpressionValue(v, "inflate(...)");
            return new GraphViewHolder(v);
        }
    }

    /**
     * Summary: Returns the total number of items in the list.
     */
    @Override
    public int getItemCount() {
        // Counts every element, header and footer rows included, because each list entry is one
        // row.
        return items.size();
    }

    /**
     * Summary: Returns the view type for the given position.
     */
    @Override
    public int getItemViewType(int position) {
        // The item's kind is its view type, so RecyclerView reuses holders only among rows of the
        // same kind.
        return ((NavigationItem) items.get(position)).getKind();
    }

    /**
     * Summary: Binds data to the ViewHolder at the given position.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        // The item is kept in an ObjectRef so the click lambda below reads the same item that was
        // bound.
        final ObjectRef<NavigationItem> data = new ObjectRef<>();
        Object obj = items.get(position);
        Intrinsics.checkNotNullExpressionValue(obj, "get(...)");
        data.element = (NavigationItem) obj;
        // A kind matching none of the three constants binds nothing, which leaves its graph row as
        // inflated.
        int kind = ((NavigationItem) data.element).getKind();
        if (kind == NavigationItem.TYPES.getTitleType()) {
            // Header rows show only the title. The cast holds because onCreateViewHolder made a
            // HeaderViewHolder for this kind.
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            headerViewHolder.getHeaderText().setText(((NavigationItem) data.element).getTitle());
        } else if (kind == NavigationItem.TYPES.getItemType()) {
            ItemViewHolder itemHolder = (ItemViewHolder) holder;
            itemHolder.getTitleText().setText(data.element.getTitle());
            itemHolder.getValueText().setText(data.element.getSubtitle());
            // getSpan() is used directly as a drawable resource id for the icon.
            itemHolder.getIcon().setImageResource(data.element.getSpan());
            // The click listener is replaced on every bind, so a reused row never reports the item
            // it showed before.
            itemHolder.getContainer().setOnClickListener(view -> dispatchItemClick(this, data, view));
        } else if (kind == NavigationItem.TYPES.getFooterType()) {
            // Footer rows read three names and three counts from getDetail(), and each count is
            // used as an image resource id. A null getDetail() throws.
            final GraphViewHolder graphHolder = (GraphViewHolder) holder;
            graphHolder.getFirstText().setText(((NavigationItem) data.element).getDetail().getGoogleNestName());
            graphHolder.getSecondText().setText(data.element.getDetail().getEcobeeName());
            graphHolder.getThirdText().setText(data.element.getDetail().getHoneywellName());
            graphHolder.getFirstIcon().setImageResource(data.element.getDetail().getGoogleNestCount());
            graphHolder.getSecondIcon().setImageResource(data.element.getDetail().getEcobeeCount());
            graphHolder.getThirdIcon().setImageResource(data.element.getDetail().getHoneywellCount());
        }

    }

    /**
     * Hands the bound item itself, not its position, to onItemClick.
     */
    private static final void dispatchItemClick(TrackingSummaryAdapter adapter, ObjectRef<NavigationItem> data, View view) {
        Intrinsics.checkNotNullParameter(adapter, "this$0");
        Intrinsics.checkNotNullParameter(data, "$data");
        RequestTrackingListener requestTrackingListener = adapter.clickListener;
        Intrinsics.checkNotNull(requestTrackingListener);
        requestTrackingListener.onItemClick((NavigationItem) data.element);
    }

    /**
     * Holder for title rows; only the header text is bound.
     */
    public static final class HeaderViewHolder extends RecyclerView.ViewHolder {

        private TextView headerText;

        /**
         * Summary: Constructor to initialize HeaderViewHolder with required views.
         */
        public HeaderViewHolder(View itemView) {
            super(itemView);

            // A layout without the headerText id makes the null check throw here.
            Intrinsics.checkNotNullParameter(itemView, "itemView");
            View findViewById = itemView.findViewById(R.id.headerText);
            Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(...)");
            this.headerText = (TextView) findViewById;
        }

        public final TextView getHeaderText() {
            return headerText;
        }
    }

    /**
     * Holder for tappable item rows; container is the view that receives the click listener.
     */
    public static final class ItemViewHolder extends RecyclerView.ViewHolder {

        private ImageView icon;
        private LinearLayout container;
        private TextView titleText;
        private TextView valueText;

        /**
         * Summary: Constructor to initialize ItemViewHolder with required views.
         */
        public ItemViewHolder(View itemView) {
            super(itemView);

            Intrinsics.checkNotNullParameter(itemView, "itemView");
            // The icon comes from the chevron id and the two texts from text1 and text2. A missing
            // id throws at its null check.
            View findViewById = itemView.findViewById(R.id.chevron);
            Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(...)");
            this.icon = (ImageView) findViewById;
            View findViewById2 = itemView.findViewById(R.id.text1);
            Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(...)");
            this.titleText = (TextView) findViewById2;
            View findViewById3 = itemView.findViewById(R.id.text2);
            Intrinsics.checkNotNullExpressionValue(findViewById3, "findViewById(...)");
            this.valueText = (TextView) findViewById3;
            View findViewById4 = itemView.findViewById(R.id.rowMaindata);
            Intrinsics.checkNotNullExpressionValue(findViewById4, "findViewById(...)");
            this.container = (LinearLayout) findViewById4;
        }

        public final ImageView getIcon() {
            return icon;
        }

        public final LinearLayout getContainer() {
            return container;
        }

        public final TextView getTitleText() {
            return titleText;
        }

        public final TextView getValueText() {
            return valueText;
        }
    }

    /**
     * Holder for footer rows: three text views paired by order with three image views, first with
     * img1, second with img2 and third with img3.
     */
    public static final class GraphViewHolder extends RecyclerView.ViewHolder {

        private TextView firstText;
        private TextView secondText;
        private TextView thirdText;
        private ImageView firstIcon;
        private ImageView secondIcon;
        private ImageView thirdIcon;

        /**
         * Summary: Constructor to initialize GraphViewHolder with required views.
         */
        public GraphViewHolder(View itemView) {
            super(itemView);

            Intrinsics.checkNotNullParameter(itemView, "itemView");
            // A missing id throws at its null check, and a view of another type fails at its cast.
            View findViewById = itemView.findViewById(R.id.googleText);
            Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(...)");
            this.firstText = (TextView) findViewById;
            View findViewById2 = itemView.findViewById(R.id.ecobeeText);
            Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(...)");
            this.secondText = (TextView) findViewById2;
            View findViewById3 = itemView.findViewById(R.id.honeyWellText);
            Intrinsics.checkNotNullExpressionValue(findViewById3, "findViewById(...)");
            this.thirdText = (TextView) findViewById3;
            View findViewById4 = itemView.findViewById(R.id.img1);
            Intrinsics.checkNotNullExpressionValue(findViewById4, "findViewById(...)");
            this.firstIcon = (ImageView) findViewById4;
            View findViewById5 = itemView.findViewById(R.id.img2);
            Intrinsics.checkNotNullExpressionValue(findViewById5, "findViewById(...)");
            this.secondIcon = (ImageView) findViewById5;
            View findViewById6 = itemView.findViewById(R.id.img3);
            Intrinsics.checkNotNullExpressionValue(findViewById6, "findViewById(...)");
            this.thirdIcon = (ImageView) findViewById6;
        }

        public final ImageView getFirstIcon() {
            return firstIcon;
        }

        public final ImageView getSecondIcon() {
            return secondIcon;
        }

        public final ImageView getThirdIcon() {
            return thirdIcon;
        }

        public final TextView getFirstText() {
            return firstText;
        }

        public final TextView getSecondText() {
            return secondText;
        }

        public final TextView getThirdText() {
            return thirdText;
        }
    }
}
