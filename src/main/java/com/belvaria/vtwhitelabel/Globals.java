package com.belvaria.vtwhitelabel;

import com.belvaria.vtwhitelabel.cardParamsGenerators.CardBackParametersGenerator;
import com.belvaria.vtwhitelabel.cardParamsGenerators.CardFrontParametersGenerator;
import com.belvaria.vtwhitelabel.helpers.IpHelper;

/**
 * Program-wide settings of the white-label layer: the card template parameter generators the
 * product activity installs (MainActivity.initTemplateParameterGenerators), the product's colour
 * and drawable helper (null for products that use the default look) and the key sent as the
 * Authorization header of the program's server requests.
 */
public class Globals {

    public static CardFrontParametersGenerator cardFrontParameterGenerator;
    public static CardBackParametersGenerator cardBackStatsParameterGenerator;
    public static CardBackParametersGenerator cardBackTradesParameterGenerator;
    public static CardBackParametersGenerator cardBackHistoryParameterGenerator;

    public static IpHelper ipHelper;

    public static String iAuthorizationKey;
}
