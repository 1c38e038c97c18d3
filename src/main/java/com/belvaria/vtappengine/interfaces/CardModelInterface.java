/*
 * Adds level ownership, rookie status and the names of front and back card templates to the stored
 * card model contract.
 */
package com.belvaria.vtappengine.interfaces;

public interface CardModelInterface extends LDBCardModelInterface
{

  boolean isCardOfLevelOwned(int level);

  boolean isRookie();

  String getTemplateName();

  String getCardBackHistoryTemplateName();

  String getCardBackTradesTemplateName();

  String getCardBackStatsTemplateName();

}
