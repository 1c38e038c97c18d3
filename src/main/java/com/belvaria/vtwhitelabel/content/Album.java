/*
 * Declares an empty album type with no fields or methods.
 */
package com.belvaria.vtwhitelabel.content;

public class Album {
}
