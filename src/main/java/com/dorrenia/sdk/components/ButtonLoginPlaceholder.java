/*
 * Declares an empty package-private class with no members.
 */
package com.dorrenia.sdk.components;

class ButtonLoginPlaceholder {
}
