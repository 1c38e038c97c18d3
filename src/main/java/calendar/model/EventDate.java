/*
 * Groups the events shown under one date label as a parent row of an expandable list, with the
 * events as its children; every group starts expanded.
 */
package calendar.model;

import com.bignerdranch.expandablerecyclerview.Model.ParentListItem;

import java.util.List;

public class EventDate implements ParentListItem {

	private List<Event> events;
	public String dateLabel;

	public EventDate(String dateLabel, List<Event> events) {
		this.dateLabel = dateLabel;
		this.events = events;
	}

	@Override
	public List<Event> getChildItemList() {
		return events;
	}

	@Override
	public boolean isInitiallyExpanded() {
		return true;
	}
}
