package net.telrivio.gridiron.parameters;

import com.belvaria.vtwhitelabel.cardParamsGenerators.CardBackHistoryParametersGenerator;

/**
 * Gridiron's card back (history) parameters: the white-label layout, unchanged.
 */
public class CardBackHistoryParameterGenerator extends CardBackHistoryParametersGenerator {
}
