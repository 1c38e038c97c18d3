/*
 * Declares card model ids, collection ids and a maximum level, each with a getter and setter, plus
 * a read-only bookmark flag.
 */
package com.belvaria.vtappengine.interfaces;

public interface LDBCardModelInterface
{
  int getCardModelId();

  void setCardModelId(int cardModelId);

  void setCollectionId(int collectionId);

  void setCollectionCardId(int id);

  boolean isBookmarked();

  int getCollectionCardId();

  int getCollectionId();

  int getMaxLevel();

  void setMaxLevel(int maxLevel);
}
