// Stand-in for AndroidAutoSize (me.jessyan.autosize.unit.Subunits): the extra unit adapted besides
// dp and sp.
package me.jessyan.autosize.unit;

public enum Subunits {
    NONE,
    MM
}
