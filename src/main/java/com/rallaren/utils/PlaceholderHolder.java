/*
 * Declares an empty package-private class with no members.
 */
package com.rallaren.utils;

class PlaceholderHolder
{
}
