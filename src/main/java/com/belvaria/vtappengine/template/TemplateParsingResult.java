/*
 * Immutable outcome of loading one XML file: whether parsing succeeded and, on success, the names
 * of replaced templates whose hash code changed, with a null list on failure.
 */
package com.belvaria.vtappengine.template;

import java.util.ArrayList;

public class TemplateParsingResult {
   private boolean parsingSuccessful;
   private ArrayList<String> nameOfTemplatesThatWereUpdated;

    public TemplateParsingResult(boolean parsingSuccessful, ArrayList<String> nameOfTemplatesThatWereUpdated) {
        this.parsingSuccessful = parsingSuccessful;
        this.nameOfTemplatesThatWereUpdated = nameOfTemplatesThatWereUpdated;
    }

    public boolean isParsingSuccessful() {
        return parsingSuccessful;
    }

    public ArrayList<String> getNameOfTemplatesThatWereUpdated() {
        return nameOfTemplatesThatWereUpdated;
    }
}
