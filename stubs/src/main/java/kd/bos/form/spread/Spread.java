// Stands in for the host platform: the spread control of a form, the source of spread events.
package kd.bos.form.spread;

public class Spread {
}
