/*
 * Holds a named, ordered list of layers and an optional card model id, plus a clone that gives the
 * copy a list of its own.
 */
package mivatix.telrivio.com.vtclientmappcardcompositor.Models;

import java.util.ArrayList;
import java.util.List;

import mivatix.telrivio.com.vtclientmappcardcompositor.Models.Layers.BaseLayer;

public class Template implements Cloneable {

    private String templateName;
    private ArrayList<BaseLayer> templateLayers;
    private String cardModelId;

    public Template(String templateName, ArrayList<BaseLayer> templateLayers) {
        this.templateName = templateName;
        this.templateLayers = templateLayers;
    }

    public Template(String templateName, ArrayList<BaseLayer> templateLayers, String cardModelId) {
        this.templateName = templateName;
        this.templateLayers = templateLayers;
        this.cardModelId = cardModelId;
    }

    public Template() {
    }


    public String getCardModelId() {
        // Returns the literal "notSet" in place of a null id, so callers never get null from this
        // getter.
        return cardModelId != null ? cardModelId : "notSet";
    }

    public void setCardModelId(String cardModelId) {
        this.cardModelId = cardModelId;
    }

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public List<BaseLayer> getTemplateLayers() {
        return templateLayers;
    }

    public void setTemplateLayers(ArrayList<BaseLayer> templateLayers) {
        this.templateLayers = templateLayers;
    }

    @Override
    public Template clone() throws CloneNotSupportedException {
        // ArrayList.clone copies the list but not its BaseLayer elements. Adding or removing
        // layers in the clone leaves this template alone, but editing a shared layer changes both.
        // A template built with the no-arg constructor has a null list, so this call throws
        // NullPointerException.
        return new Template(templateName, (ArrayList) templateLayers.clone(), cardModelId);
    }
}
