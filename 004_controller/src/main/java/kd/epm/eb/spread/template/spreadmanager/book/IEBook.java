/*
 * A book exposing its sheets by index; EBook has only sheet 0.
 */
package kd.epm.eb.spread.template.spreadmanager.book;

import kd.epm.eb.spread.template.spreadmanager.sheet.ISheet;

public interface IEBook {

    ISheet getSheet(int index);
}
