/*
 * Declares an empty marker type with no methods for collection objects.
 */
package com.belvaria.vtappengine.interfaces;

public interface CollectionInterface
{
}
