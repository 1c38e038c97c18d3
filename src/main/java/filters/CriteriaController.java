/*
 * Runs the Criteria in criteriaChain in list order, feeding each one the list the previous one
 * returned, so a later sort reorders an earlier result and a filter only sees ids that earlier
 * ones kept.
 */
package filters;

import callbacks.Criteria;

import java.util.ArrayList;

public class CriteriaController implements Criteria {

    public Criteria primaryCriteria;
    public Criteria secondaryCriteria;
    public Criteria tertiaryCriteria;
    public Criteria quaternaryCriteria;
    public Criteria quinaryCriteria;
    public Criteria senaryCriteria;

    private final String tag = CriteriaController.class.getSimpleName();

    public ArrayList<Criteria> criteriaChain = new ArrayList<>();



    // applies every criteria of the chain in order, skipping empty slots
    @Override
    public final ArrayList<String> filter(ArrayList<String> cardIds) {
        for (Criteria crit : criteriaChain) {
            if (crit != null) {
                // The list is replaced, not merged, so an empty chain or a chain of null slots
                // returns the input list itself.
                cardIds = crit.filter(cardIds);
            }
        }
        return cardIds;
    }

}
