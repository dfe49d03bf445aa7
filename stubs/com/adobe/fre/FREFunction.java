// Stand-in for the Adobe AIR runtime's FREFunction: the type of a context's function map values.
// No line of this project calls one, so it has no members here.
package com.adobe.fre;

public interface FREFunction {
}
