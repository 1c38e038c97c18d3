package net.telrivio.gridiron.parameters;

import com.belvaria.vtwhitelabel.cardParamsGenerators.CardBackTradeParametersGenerator;

/**
 * Gridiron's card back (trades) parameters: the white-label layout, unchanged.
 */
public class CardBackTradesParameterGenerator extends CardBackTradeParametersGenerator {
}
