package calendar.expandablerecyclerview.Model;

import java.util.List;

/**
 * An {@link ParentListItem} wrapper to store relevant information unique to the state of a {@link
 * ParentListItem}.
 */
public class ParentWrapper {

    public ParentListItem parentListItem;
    public boolean expanded;


    /**
     * A new wrapper always starts collapsed. The constructor does not read isInitiallyExpanded
     * from the item.
     */
    public ParentWrapper(ParentListItem parentListItem) {
        this.parentListItem = parentListItem;
        expanded = false;
    }

    public final List<?> getChildList() {
        return parentListItem.getChildItemList();
    }

}
