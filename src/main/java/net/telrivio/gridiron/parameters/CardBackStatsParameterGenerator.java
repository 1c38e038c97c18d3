package net.telrivio.gridiron.parameters;

import com.belvaria.vtwhitelabel.cardParamsGenerators.CardBackStatsParametersGenerator;

/**
 * Gridiron's card back (stats) parameters: the white-label layout, unchanged.
 */
public class CardBackStatsParameterGenerator extends CardBackStatsParametersGenerator {
}
