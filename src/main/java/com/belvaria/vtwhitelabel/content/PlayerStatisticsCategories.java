/*
 * Groups player statistics types; the inner StatsPersonal holds private name and injury fields
 * with no accessors.
 */
package com.belvaria.vtwhitelabel.content;

public class PlayerStatisticsCategories {

    // Personal player details
    public class StatsPersonal {

        private String forename;
        private String surname;
        private boolean injured;

    }

}// PlayerStatisticsCategories
