package unnamed;

import java.util.ArrayList;

/**
 * One row of the list: an animal with its pages (page 0 and lastIndex downloadable ones).
 */
public final class ListItem {
    public final int drawableId;
    /**
     * The row's index in the list; sorting renumbers it.
     */
    public int position;
    public final String title;
    public final String description;
    public int width;
    public int height;
    public final int lastIndex;
    /**
     * The animal's base position with the page shown now.
     */
    public final RingtoneItem item;
    public boolean playing = false;
    /**
     * One entry per download running for this row; the download animation shows while any is.
     */
    public final ArrayList pendingDownloads = new ArrayList<>();
    /**
     * The page whose set-as window is open, if any.
     */
    public final ArrayList overlayPositions = new ArrayList<>();
    /**
     * The pages saved by the app, which show the trash button.
     */
    public final ArrayList savedPages = new ArrayList<>();
    /**
     * Set while the like animation plays, so the row is bound again once the page changes.
     */
    public boolean changed = false;

    public ListItem(int drawableId, int position, String title, String description, int width,
            int height, int basePosition, int extCount) {
        this.drawableId = drawableId;
        this.position = position;
        this.title = title;
        this.description = description;
        this.width = width;
        this.height = height;
        this.item = new RingtoneItem(basePosition, 0);
        this.lastIndex = extCount;
    }
}
