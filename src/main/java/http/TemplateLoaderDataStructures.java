/*
 * Turns a card model held in DataHolderSingleton into a filled-in Template for one side of a card
 * and hands it to a VTCardView. loadCardModel picks an Edition (the stored one or a fallback),
 * buildTemplate clones the layers of that edition's front or back template, and mapTemplate scans
 * the layer handles to choose one of two mapping paths. Handles starting with "$" are looked up in
 * group-wide or collection-wide stores, while other handles read fields, assets or attributes of
 * the card model. Both paths build the public template field and pass it to the view if the view
 * is still reachable. The mapped flag then makes later loadCardModel calls do nothing.
 */
package http;

import data.DataHolderSingleton;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mivatix.telrivio.com.vtclientmappcardcompositor.Models.CM;
import mivatix.telrivio.com.vtclientmappcardcompositor.Models.Edition;
import mivatix.telrivio.com.vtclientmappcardcompositor.Models.Layers.BaseLayer;
import mivatix.telrivio.com.vtclientmappcardcompositor.Models.Template;
import mivatix.telrivio.com.vtclientmappcardcompositor.Views.VTCardView;

import util.GeneralUtils;

public class TemplateLoaderDataStructures {
    /**
     * Chooses which edition template is used: 0 selects the front, any other value the back.
     */
    private int side;
    /**
     * Held weakly so this loader does not keep the view alive; the view may be gone by the time
     * mapping finishes.
     */
    private WeakReference<VTCardView> viewRef;
    /**
     * Set to true only after mapTemplate completes. An exception caught in loadCardModel before
     * that point leaves it false, so the load can be retried.
     */
    private boolean mapped;
    /**
     * Result of mapping, built from the cloned, resolved layers and the card model id. It is
     * written whether or not the view is still alive, so callers can read it after loading.
     */
    public Template template;
    /**
     * Counts the layers added in the special path. addLayer compares it with the template size to
     * detect the last layer.
     */
    private int layerCount;
    /**
     * Accumulates the mapped layers in the special path. It is replaced with a new list at the
     * start of each mapSpecialLayers run.
     */
    private ArrayList<BaseLayer> layers;
    /**
     * Copied from the template in mapTemplate and reused by addLayer when it builds the final
     * Template.
     */
    private String templateName;

    /*
     * 0 = front
     * otherwise back
     */
    public TemplateLoaderDataStructures(VTCardView vtCardView, int side, String cardModelId){
        this.viewRef = new WeakReference<>(vtCardView);
        this.side = side;
        // Loading starts right away, so the view may receive its template before this constructor
        // returns.
        loadCardModel(cardModelId);
    }

    /**
     * Defaults to the back side and does no loading; the caller must call loadCardModel
     * afterwards.
     */
    public TemplateLoaderDataStructures(VTCardView vtCardView){
        this.viewRef = new WeakReference<>(vtCardView);
        this.side = 1;
    }

    /**
     * Final so the constructor's call cannot reach a subclass override. Once mapped is true the
     * call returns without doing anything. A card model id with no entry in cardModelsById also
     * does nothing. Any NullPointerException during edition choice, template build or mapping is
     * caught here and ends the load.
     */
    public final void loadCardModel(String cardModelId){
        if(! this.mapped) {
           // A null id or an unknown id both give a null card model and go to the else branch at
           // the bottom.
           CM cardModel = DataHolderSingleton.getInstance().cardModelsById.get(cardModelId);
           StringBuilder logMessage = new StringBuilder("getCardModelFromDataStructure: cm object is null = ");
           logMessage.append(cardModel == null);
            if(cardModel != null) {
                // Kept as "notSet" if the exception happens before the id is read.
                String id = "notSet";
                try {
                    // This fallback edition is built before the eid check because two branches use
                    // it. It is skipped when the stored edition exists; otherwise a collection missing
                    // from collectionsById makes getName throw and the catch below skips the load.
                    Edition newLoadedTemplate = (cardModel.getEid() != null && DataHolderSingleton.getInstance().editionsById.get(cardModel.getEid()) != null) ? null : new Edition("notSetYet", "back_single_image", "front_single_image", DataHolderSingleton.getInstance().collectionsById.get(String.valueOf(cardModel.getCid())).getName());
                    // String.valueOf turns a null id into "null" rather than throwing.
                    id = String.valueOf(cardModel.getId());
                    // No edition id: the fallback edition built above is used.
                    if (cardModel.getEid() == null) {
                        StringBuilder csb = new StringBuilder("ED // Edition id was null, composing edition ");
                        csb.append(newLoadedTemplate.toString());
                        this.buildTemplate(newLoadedTemplate, cardModel.getId().toString(), cardModel);
                    } else if (DataHolderSingleton.getInstance().editionsById.get(cardModel.getEid()) != null) {
                        Edition edition = DataHolderSingleton.getInstance().editionsById.get(cardModel.getEid());
                        // Copies the id onto the Edition object held in editionsById, so the
                        // stored instance itself is changed.
                        edition.setEditionId(cardModel.getEid());
                        StringBuilder csb = new StringBuilder("ED // Edition id ok, getting edition ");
                        csb.append(edition.toString());
                        this.buildTemplate(edition, cardModel.getId().toString(), cardModel);
                    } else {
                        StringBuilder csb = new StringBuilder("ED // Edition was null, composing set edition ");
                        csb.append(newLoadedTemplate.toString());
                        this.buildTemplate(newLoadedTemplate, cardModel.getId().toString(), cardModel);
                    }
                }catch (NullPointerException npe){
                    StringBuilder csb = new StringBuilder("Couldn't load card model ");
                    csb.append(id);
                    csb.append( "// Error: ");
                    csb.append(npe.toString());
                }
            }else{
                StringBuilder csb = new StringBuilder("getCardModelFromDataStructure: cardModelId = ");
                csb.append(cardModelId);
                csb.append(" is missing a CM (null)!");
            }
        }
    }

    /**
     * Looks up the layer list stored under the edition's front or back template name and clones
     * each layer into a new list. The later mapping steps call setters on these clones rather than
     * on the instances held in layersById. A missing entry in layersById makes the for-each loop
     * throw NullPointerException, which loadCardModel catches.
     */
    private void buildTemplate(Edition edition, String cardModelId, CM cardModel){
        Template template;
        // side 0 reads edition.getFront(); every other side value reads edition.getBack().
        if(this.side == 0) {
            ArrayList<BaseLayer> layerses = new ArrayList<>();
           List<BaseLayer> collectionLayers = DataHolderSingleton.getInstance().layersById.get(edition.getFront());
           for(BaseLayer baseLayer : collectionLayers){
                try {
                    // A layer whose clone throws is left out. The template then holds fewer layers
                    // than the stored list, and the later size checks count only the layers that
                    // remain.
                    layerses.add(baseLayer.clone());
                } catch (CloneNotSupportedException e) {
                    StringBuilder csb = new StringBuilder("Cloning failed: ");
                    csb.append(cardModelId);
                    csb.append(" ");
                    csb.append(e.toString());
                }
               StringBuilder csb = new StringBuilder("getting templates ");
               csb.append(layerses.toString());
            }
            // The template is named after the front template id. mapTemplate copies that name into
            // templateName.
            template = new Template(edition.getFront(), layerses);
        } else {
            ArrayList<BaseLayer> layerses = new ArrayList<>();
            List<BaseLayer> collectionLayers = DataHolderSingleton.getInstance().layersById.get(edition.getBack());
            for(BaseLayer baseLayer : collectionLayers){
                try{
                    layerses.add(baseLayer.clone());
                } catch (CloneNotSupportedException e) {
                    StringBuilder csb = new StringBuilder("Cloning failed: ");
                    csb.append(cardModelId);
                    csb.append(" ");
                    csb.append(e.toString());
                }
            }
            StringBuilder csb = new StringBuilder("getting templates ");
            csb.append(layerses.toString());
            template = new Template(edition.getBack(), layerses);
        }

        // Mapping always runs on the freshly cloned template, never on the stored layers.
        this.mapTemplate(template, cardModelId, cardModel);

    }

    /*
     * - checks the handles of the layers
     * -> if any handle is special -> mapSpecialLayers
     * -> else mapNormalLayers
     */
    private void mapTemplate(Template template, String cardModelId, CM cardModel){
        boolean isSpecialHandle = false;
        StringBuilder csb = new StringBuilder("CC cardModelId: ");
        csb.append(cardModelId);
        csb.append(" handleCheck");

        List<BaseLayer> layers = template.getTemplateLayers();
        // Stored before mapping because addLayer needs the name and does not receive the template.
        this.templateName = template.getTemplateName();
        for (BaseLayer layer : layers) {

            switch (layer.getType()) {
                case 0:
                    String bgColourHandle = layer.getBgColourHandle();
                    if(bgColourHandle == null){
                        csb = new StringBuilder("bgColourHandle is null for normalLayer: ");
                        csb.append(layer.toString());
                        continue;
                    }

                    if(isSpecialHandle(bgColourHandle)){
                        isSpecialHandle = true;
                    }
                    break;


                case 1:
                    String textHandle = layer.getTextValueHandle();
                    String fontColourHandle = layer.getFontColourHandle();
                    if(textHandle == null){
                        csb = new StringBuilder("textHandle is null for textLayer: ");
                        csb.append(layer.toString());
                        continue;
                    }

                    if(isSpecialHandle(textHandle)){
                        isSpecialHandle = true;
                    }
                    break;

                case 2:
                    String imageSourceHandle = layer.getImageSourceHandle();
                    if(imageSourceHandle == null){
                        csb = new StringBuilder("imageSourceHandle is null for imageLayer: ");
                        csb.append(layer.toString());
                        continue;
                    }
                    if(isSpecialHandle(imageSourceHandle)){
                        isSpecialHandle = true;
                    }
                    break;
            }
        }

        if(isSpecialHandle){
            this.mapSpecialLayers(template, cardModelId, cardModel);

        }else{
            this.mapNormalLayers(template, cardModelId, cardModel);
        }

        // Reached only if the chosen mapping path returns normally; an exception leaves mapped
        // false.
        this.mapped = true;

    }

    /**
     * Maps each layer in order. Every branch ends in exactly one addLayer call, either directly or
     * through mapFontColour. When the count of added layers equals templateSize, addLayer builds
     * the template and notifies the view. Example: with 3 layers, the third addLayer triggers the
     * build. A template with no layers never calls addLayer, so no template is built on this path.
     */
    private void mapSpecialLayers(Template mappedTemplate, String cardModelId, CM cardModel){
        String normalColour, source;
        StringBuilder csb;
        // The counter and list are reset so that a previous run cannot push the count past
        // templateSize.
        this.layerCount = 0;
        this.layers = new ArrayList<>();
        List<BaseLayer> baseLayers = mappedTemplate.getTemplateLayers();
        int templateSize = baseLayers.size();

        for(int i = 0; i < baseLayers.size(); i++){
            BaseLayer layer = baseLayers.get(i);
            normalColour = "";
            source = "";
            switch (layer.getType()){

                case 0:
                    if(layer.getBgColourHandle() == null){
                        this.addLayer(layer, templateSize, cardModelId);
                        break;
                    }else{
                        if(isSpecialHandle(layer.getBgColourHandle())) {

                            // A null gid is passed as "". getCid().toString() throws
                            // NullPointerException when cid is null, and loadCardModel catches it.
                            normalColour = getSpecialHandleValue(layer.getBgColourHandle(), (cardModel.getGid() == null) ? "" : cardModel.getGid(), cardModel.getCid().toString(), cardModelId);
                            csb = new StringBuilder();
                            csb.append(cardModelId);
                            csb.append(" bgColourValue from specialHandle: ");
                            csb.append(normalColour);

                        }else{
                            normalColour = getNormalHandleValue(cardModel, layer.getBgColourHandle());
                            csb = new StringBuilder();
                            csb.append(cardModelId);
                            csb.append(cardModelId);
                            csb.append(" bgColourValue from nonSpecialHandle: ");
                            csb.append(normalColour);
                        }

                        // The colour is applied only when it is a real value. The literal "null"
                        // returned for unknown handles and the empty string both keep the layer's
                        // own background colour.
                        if(normalColour != null && (!normalColour.equals("null") && (!normalColour.equals("")))) {
                            layer.setBgColour(normalColour);
                        }

                        csb = new StringBuilder();
                        csb.append(cardModelId);
                        csb.append("ColourSNAFU normal layer ");
                        csb.append(layer.getBgColour());

                        this.addLayer(layer, templateSize, cardModelId);
                        break;
                    }

                case 1:

                    // A text layer without a text handle keeps its text but still gets its font
                    // colour resolved.
                    if(layer.getTextValueHandle() == null){
                        this.mapFontColour(layer, cardModelId, cardModel, templateSize);
                        break;
                    }else{
                        String textValue = layer.getTextValue(),
                                textValueHandle = layer.getTextValueHandle();
                        // The existing text acts as a format pattern when it has content. See
                        // resolveTextValue.
                        layer.setTextValue(resolveTextValue(textValue, textValueHandle, cardModel));
                        this.mapFontColour(layer, cardModelId, cardModel, templateSize);
                        break;
                    }

                case 2:
                    if(layer.getImageSourceHandle() == null){
                        this.addLayer(layer, templateSize, cardModelId);
                        break;
                    }else{
                        if(isSpecialHandle(layer.getImageSourceHandle())){
                            source = getSpecialHandleValue(layer.getImageSourceHandle(), (cardModel.getGid() == null) ? "" : cardModel.getGid(), cardModel.getCid().toString(), cardModelId);
                            csb = new StringBuilder();
                            csb.append(cardModelId);
                            csb.append(" special imagehandle imageSource: ");
                            csb.append(source);

                        }else{
                            source = getNormalHandleValue(cardModel, layer.getImageSourceHandle());
                            csb = new StringBuilder();
                            csb.append(cardModelId);
                            csb.append(" non special imagehandle url gen: ");
                            csb.append(source);
                        }
                        // Unlike the background colour, the image source is set even when the
                        // result is null or the string "null".
                        layer.setImageSource(source);
                        this.addLayer(layer, templateSize, cardModelId);
                        break;
                    }
                // Layer types other than 0, 1 and 2 are added unchanged, so they still count
                // toward templateSize.
                default:
                    this.addLayer(layer, templateSize, cardModelId);
                    break;
            }
        }
    }

    /**
     * Splits a comma-separated handle list. When textValue is non-empty and not "-", textValue is
     * used as a pattern and each handle's value is passed to GeneralUtils.formatWithReplacement
     * with the marker "%@", in list order. Example: textValue "%@ %@" with handles
     * "/first_name,/last_name" passes [first name, last name]. Otherwise the original unsplit list
     * is resolved as a single handle. For "/first_name,/last_name" that key matches no field, so
     * the result is "null".
     */
    private static String resolveTextValue(String textValue, String handleList, CM cardModel){
        String[] handles;
        String resolvedValue;
        // Parts are not trimmed, so a space after a comma becomes part of the next handle.
        if(handleList.contains(",")){
            handles = handleList.split(",");
        }else{
            handles = new String[]{handleList};
        }
        if((textValue != null) && (!textValue.equals("")) && (!textValue.equals("-"))) {
            String[] handleValues = new String[handles.length];
            for (int j = 0; j < handles.length; j++) {
                handleValues[j] = resolveHandle(handles[j], cardModel);
            }
            StringBuilder csb = new StringBuilder("String Para testing: ");
            csb.append(GeneralUtils.formatWithReplacement(textValue, "%@", handleValues));
            csb.append(" textValue, params ");
            csb.append(textValue);
            csb.append(" ");
            csb.append(Arrays.toString(handleValues));
            resolvedValue = GeneralUtils.formatWithReplacement(textValue, "%@", handleValues);
        } else {
            // Uses handleList, not handles[0], so a comma list reaches resolveHandle whole.
            resolvedValue = resolveHandle(handleList, cardModel);
        }
        return resolvedValue;
    }

    /**
     * Sends "$" handles to the group and collection stores and all other handles to the card
     * model's own data, passing gid as "" when null.
     */
    private static String resolveHandle(String handle, CM cardModel){
        String resolvedValue;
        if(isSpecialHandle(handle)){
            resolvedValue = getSpecialHandleValue(handle, (cardModel.getGid() == null) ? "" : cardModel.getGid(), cardModel.getCid().toString(), String.valueOf(cardModel.getId()));
        }else{
            resolvedValue = getNormalHandleValue(cardModel, handle);
        }
        return resolvedValue;
    }

    /**
     * With no font colour handle (null or empty), the layer is added unchanged. Otherwise the
     * handle is resolved through either lookup and assigned even when the result is null. The
     * layer is then added, so each call adds exactly one layer.
     */
    private void mapFontColour(BaseLayer layer, String cardModelId, CM cardModel, int templateSize){
        if(layer.getFontColourHandle() == null || layer.getFontColourHandle().equals("")){
            this.addLayer(layer, templateSize, cardModelId);
        } else{
            String fontColour;
            if(isSpecialHandle(layer.getFontColourHandle())){
                fontColour = getSpecialHandleValue(layer.getFontColourHandle(), (cardModel.getGid() == null) ? "" : cardModel.getGid(), cardModel.getCid().toString(), cardModelId);
                StringBuilder csb = new StringBuilder();
                csb.append(cardModelId);
                csb.append(" ColourSNAFU mappTextLayerFontAsync, special: ");
                csb.append(fontColour);
            }else {
                fontColour = getNormalHandleValue(cardModel, layer.getFontColourHandle());
                StringBuilder csb = new StringBuilder();
                csb.append(cardModelId);
                csb.append("ColourSNAFU mappTextLayerFontAsync ");
                csb.append(fontColour);
            }
            layer.setFontColour(fontColour);
            this.addLayer(layer, templateSize, cardModelId);
        }
    }

    /**
     * Tags the layer with its card model id, appends it and counts it. Only the call that makes
     * layerCount equal templateSize builds the template and notifies the view. Once the count has
     * passed templateSize, later calls never match.
     */
    private void addLayer(BaseLayer layer, int templateSize, String cardModelId){
        layer.setCardModelId(cardModelId);
        this.layers.add(layer);
        this.layerCount++;
        if(this.layerCount == templateSize) {
            this.template = new Template(this.templateName, this.layers, cardModelId);
            VTCardView view = viewRef.get();
            // The view may already be garbage-collected; the template is still kept in the field.
            if(view != null){
                view.setMappedTemplate2(this.template, cardModelId);
            }
            StringBuilder csb = new StringBuilder("CC cardModelId: ");
            csb.append(cardModelId);
            csb.append(" setMappedTemplate async ");
            csb.append(Arrays.toString(this.layers.toArray()));
        }
    }

    /**
     * Reads a handle such as "/assets/logo". Splitting on "/" gives ["", "assets", "logo"], so the
     * key is always parameter[2]. Handles under "/assets" and "/attributes" read those maps by
     * key. Any other handle drops its first character and matches the rest against a fixed set of
     * card model fields. An unmatched name returns the string "null", not null.
     */
    private static String getNormalHandleValue(CM cardModel, String sourceHandle){
        StringBuilder s = new StringBuilder("Handles debug, getHandleValueFromNormalHandle() cmId, sourceHandle ");
        s.append(cardModel.getId());
        s.append(" ");
        s.append(sourceHandle);
        String[] parameter = sourceHandle.split("/");
        String source;
        s = new StringBuilder("Handles debug, getHandleValueFromNormalHandle() getParametersForHandle(handle) ");
        s.append(Arrays.toString(parameter));

        if(sourceHandle.startsWith("/assets")){
            // Not wrapped in a try: a handle such as "/assets" with no key segment throws
            // ArrayIndexOutOfBoundsException, and a missing key gives whatever the assets map
            // returns.
            source = cardModel.getAssets().get(parameter[2]);
            s = new StringBuilder("Handles debug, getHandleValueFromNormalHandle() isInAssets + assets ");
            s.append(cardModel.getId());
            s.append(" ");
            s.append(cardModel.getAssets().toString());
        }else if (sourceHandle.startsWith("/attributes")) {
            try {
                // The value is cast to String. A value of another type, a missing key segment or a
                // null map all end in the catch, which returns "castingException".
                source = (String) cardModel.getAttributes().get(parameter[2]);
            } catch(Exception e) {
                s = new StringBuilder();
                s.append(cardModel.getId());
                s.append(" getHandleValueFromNormalHandle() isInAttributes casting exception ");
                s.append(e.toString());
                source = "castingException";
            }
            s = new StringBuilder("Handles debug, getHandleValueFromNormalHandle() isInAttributes + handleValue ");
            s.append(cardModel.getId());
            s.append(" ");
            s.append(source);
        } else {
            // substring(1) assumes a leading separator, so "/player_name" becomes "player_name".
            // The call throws StringIndexOutOfBoundsException on an empty handle.
            switch (sourceHandle.substring(1)) {
                case "id":
                    // A null id becomes the string "null" through String.valueOf.
                    source = String.valueOf(cardModel.getId());
                    break;
                case "ccid":
                    source = String.valueOf(cardModel.getCcid());
                    break;
                case "name":
                    source = cardModel.getName();
                    break;
                case "eid":
                    // May return null, unlike the String.valueOf cases above.
                    source = cardModel.getEid();
                    break;
                case "gid":
                    // A null gid gives "" rather than "null".
                    source = String.valueOf(cardModel.getGid() == null ? "" : cardModel.getGid());
                    break;
                case "cid":
                    source = String.valueOf(cardModel.getCid());
                    break;
                case "tgid":
                    source = String.valueOf(cardModel.getTgid());
                    break;
                case "max_level":
                    source = String.valueOf(cardModel.getMax_level());
                    break;
                case "position":
                    source = cardModel.getPosition();
                    break;
                case "team_name":
                    source = cardModel.getTeam_name();
                    break;
                case "front_template":
                    source = cardModel.getFront_template();
                    break;
                case "rps_primary_rgb":
                    source = cardModel.getRps_primary_rgb();
                    break;
                case "parallel_colour":
                    source = cardModel.getParallel_colour();
                    break;
                case "first_name":
                    source = cardModel.getFirst_name();
                    break;
                case "last_name":
                    source = cardModel.getLast_name();
                    break;
                case "college_string":
                    source = cardModel.getCollege_string();
                    break;
                case "rps_h_w":
                    source = cardModel.getRps_h_w();
                    break;
                case "player_name":
                    source = cardModel.getPlayer_name();
                    break;
                case "team_primary_color":
                    source = cardModel.getTeam_primary_color();
                    break;
                case "almanac_number":
                    source = cardModel.getAlmanac_number();
                    break;
                case "potd_front_date":
                    source = cardModel.getPotd_front_date();
                    break;
                case "week_number":
                    source = cardModel.getWeek_number();
                    break;
                case "player_bio":
                    source = cardModel.getPlayer_bio();
                    break;
                default:
                    source = "null";
            }
        }
        s = new StringBuilder("Handles debug, getHandleValueFromNormalHandle() cmid + value ");
        s.append(cardModel.getId());
        s.append(" ");
        s.append(source);
        return source;
    }

    /**
     * Reads a handle such as "$seasonStats/points". Splitting on "/" makes parameter[0] the store
     * and parameter[1] the key. The four group stores are read by gid; when a lookup in the chain
     * yields null, the NullPointerException is caught and "--" returned. "$collections" reads the
     * collection for cid and has no catch, so a missing collection throws up to loadCardModel. An
     * unknown store name returns "".
     */
    private static String getSpecialHandleValue(String handle, String gid, String cid, String cardModelId){
        // Every case assigns source, so this starting value is overwritten.
        String source = "null";
        StringBuilder csb = new StringBuilder("Handles debug, getHandleValueFromSpecialHandle() sourceHandle, gid, cid ");
        csb.append(handle);
        csb.append(" ");
        csb.append(gid);
        csb.append("  ");
        csb.append(cid);
        String[] parameter = handle.split("/");
        csb = new StringBuilder("Handles debug, getHandleValueFromSpecialHandle() getParametersForHandle(handle) ");
        csb.append(Arrays.toString(parameter));

        switch (parameter[0]) {
            case "$ci":
                try {
                    source = DataHolderSingleton.getInstance().settingsByGroup.get(gid).get(parameter[1]);
                } catch(NullPointerException e) {
                    csb = new StringBuilder("$teamStats was null ");
                    csb.append(e.toString());
                    source = "--";
                }
                break;

            case "$seasonStats":
                try {
                    source = DataHolderSingleton.getInstance().valuesByGroup.get(gid).get(parameter[1]);
                } catch(NullPointerException e) {
                    csb = new StringBuilder("$seasonStats was null ");
                    csb.append(e.toString());
                    source = "--";
                }
                break;
            case "$lastGameStats":
                try {
                    source = DataHolderSingleton.getInstance().labelsByGroup.get(gid).get(parameter[1]);
                } catch(NullPointerException e) {
                    csb = new StringBuilder("$lastGameStats was null ");
                    csb.append(e.toString());
                    source = "--";
                }
                break;
            case "$teamStats":
                try {
                    // Two steps: the group's settings provide "team_global_id", and that id is the
                    // key into namesByGroup.
                    source = DataHolderSingleton.getInstance().namesByGroup.get(DataHolderSingleton.getInstance().settingsByGroup.get(gid).get("team_global_id")).get(parameter[1]);
                } catch(NullPointerException e) {
                    csb = new StringBuilder("$teamStats was null ");
                    csb.append(e.toString());
                    source = "--";
                }

                break;

            case "$collections":
                // Stays "null" when parameter[1] names none of the listed fields. A handle without
                // parameter[1] throws ArrayIndexOutOfBoundsException before this switch.
                source = "null";
                switch (parameter[1]) {
                    case "assets":
                        // For assets, attributes and colours, parameter[2] is the map key, for
                        // example "$collections/colours/primary".
                        source = DataHolderSingleton.getInstance().collectionsById.get(cid).getAssets().get(parameter[2]);
                        break;
                    case "attributes":
                        source = DataHolderSingleton.getInstance().collectionsById.get(cid).getAttributes().get(parameter[2]);
                        break;
                    case "colours":
                        source = DataHolderSingleton.getInstance().collectionsById.get(cid).getColours().get(parameter[2]);
                        break;
                    case "name":
                        source = DataHolderSingleton.getInstance().collectionsById.get(cid).getName();
                        break;
                    case "id":
                        source = DataHolderSingleton.getInstance().collectionsById.get(cid).getId();
                        break;
                    case "order":
                        source = DataHolderSingleton.getInstance().collectionsById.get(cid).getOrder();
                        break;
                    case "size":
                        source = DataHolderSingleton.getInstance().collectionsById.get(cid).getSize();
                        break;
                }
                break;

            default:
                source = "";
        }
        csb = new StringBuilder("Handles debug, getHandleValueFromSpecialHandle() cmid + handle ");
        csb.append(cardModelId);
        csb.append(" ");
        csb.append(source);
        return source;
    }

    /**
     * Tests only the first character against '$'. The handle must be non-null and non-empty,
     * because charAt(0) throws StringIndexOutOfBoundsException on "".
     */
    private static boolean isSpecialHandle(String handle){
        return handle.charAt(0) == "$".charAt(0);
    }

    /**
     * Maps all layers in one pass into a new list, then builds the template and notifies the view
     * directly instead of counting through addLayer. Background and image handles are read only
     * from the card model, because mapTemplate found no "$" among them. The font colour goes
     * through resolveHandle, since its handle was never checked and may still be special.
     */
    private void mapNormalLayers(Template mappedTemplate, String cardModelId, CM cardModel){
        StringBuilder csb;
        ArrayList<BaseLayer> layerses = new ArrayList<>();
        String fontColourHandle, fontColour, normalColour, source, resolvedTextValue, textValueHandle, imageSourceHandle, bgColourHandle;
        List<BaseLayer> baseLayers = mappedTemplate.getTemplateLayers();
        for (BaseLayer layer : baseLayers) {
            layer.setCardModelId(cardModelId);
            switch (layer.getType()) {
                case 0:
                    bgColourHandle = layer.getBgColourHandle();
                    // Without a handle the colour stays null and the layer keeps its own
                    // background colour.
                    normalColour = (bgColourHandle == null) ? null : getNormalHandleValue(cardModel, bgColourHandle);
                    csb = new StringBuilder();
                    csb.append(cardModelId);
                    csb.append("ColourSNAFU normal layer Layer source: ");
                    csb.append(normalColour);
                    if(normalColour != null && bgColourHandle != null && (!normalColour.equals("null") && (!normalColour.equals("")))) {
                        layer.setBgColour(normalColour);
                    }
                    csb = new StringBuilder();
                    csb.append(cardModelId);
                    csb.append("ColourSNAFU normal layer Layer source: ");
                    csb.append(String.valueOf(layer.getBgColour()));
                    layerses.add(layer);
                    break;

                case 1:
                    textValueHandle = layer.getTextValueHandle();
                    // The text is replaced only when a handle exists; layers without a handle keep
                    // their template text.
                    resolvedTextValue = (textValueHandle == null) ? null : resolveTextValue(layer.getTextValue(), layer.getTextValueHandle(), cardModel);
                    if(textValueHandle != null) {
                        layer.setTextValue(resolvedTextValue);
                    }
                    fontColourHandle = layer.getFontColourHandle();
                    if(fontColourHandle != null && !fontColourHandle.equals("")) {
                        fontColour = resolveHandle(fontColourHandle, cardModel);
                        // A null result keeps the existing font colour. The string "null" is still
                        // applied.
                        if(fontColour != null) {
                            layer.setFontColour(fontColour);
                        }
                    }
                    layerses.add(layer);
                    break;

                case 2:
                    imageSourceHandle = layer.getImageSourceHandle();
                    source = (imageSourceHandle == null) ? null : getNormalHandleValue(cardModel, imageSourceHandle);
                    if(imageSourceHandle != null) {
                        // The string "null" from an unknown field is applied as the image source.
                        layer.setImageSource(source);
                    }
                    layerses.add(layer);
                    break;
                default:
                    layerses.add(layer);
                    break;
            }
        }
        this.template = new Template(mappedTemplate.getTemplateName(), layerses, cardModelId);
        // If the view has been collected, the template is kept only in the field.
        VTCardView view = viewRef.get();
        if(view != null){
            view.setMappedTemplate2(this.template, cardModelId);
        }

        csb = new StringBuilder("CC cardModelId: ");
        csb.append(cardModelId);
        csb.append(" setMappedTemplate ");
        csb.append(layerses.toString());

        csb = new StringBuilder("CC cardModelId: setMappedTemplate ");
        csb.append(cardModelId);
        csb.append(" ");
        // Looks the card model up again under the id string taken from the model itself. If no
        // entry exists under that key, the NullPointerException reaches loadCardModel's catch
        // after the view already holds the template, and mapped stays false.
        csb.append(DataHolderSingleton.getInstance().cardModelsById.get(cardModelId).toString());
        // Reset so a later special-path run starts counting from zero; mapSpecialLayers also
        // resets it.
        this.layerCount = 0;
    }

    private static final String logTag = TemplateLoaderDataStructures.class.getSimpleName();
}
