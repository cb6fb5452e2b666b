// Stand-in for afinal (not served by any registry): form parameters of a POST, kept in the order put.
package net.tsz.afinal.http;

import java.util.LinkedHashMap;

public class AjaxParams extends LinkedHashMap<String, String> {
}
