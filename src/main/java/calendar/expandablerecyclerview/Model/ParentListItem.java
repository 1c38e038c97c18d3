package calendar.expandablerecyclerview.Model;

import java.util.List;

/**
 * A Parent item in an {@link calendar.expandablerecyclerview.Adapter.ExpandableRecyclerAdapter}.
 */
public interface ParentListItem {

    /**
     * Returns the children to be displayed under the current instance as expandable Child
     * list items.
     *
     * @return List of the children of the current ParentListItem
     */
    List<?> getChildItemList();


    /**
     * This method checks if the {@link ParentListItem} should be initially expanded when displayed.
     *
     * @return true if the parent should be initially displayed expanded, and false if it should not
     */
    boolean isInitiallyExpanded();
}
