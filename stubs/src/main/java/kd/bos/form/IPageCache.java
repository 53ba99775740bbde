// Stands in for the host platform: the string values a page keeps between requests.
package kd.bos.form;

public interface IPageCache {
    void put(String key, String value);

    String get(String key);
}
