// Stand-in for the NoHttp library (not served by any registry): the HTTP methods the app uses.
package com.yanzhenjie.nohttp;

/**
 * Only two constants here; NoHttp's enum also has other methods such as PUT and DELETE.
 */
public enum RequestMethod {
    GET,
    POST
}
