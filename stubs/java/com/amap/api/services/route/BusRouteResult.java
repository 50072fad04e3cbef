/*
 * Stand-in for AMap's BusRouteResult: the answer of a search the app never makes.
 */
package com.amap.api.services.route;

public class BusRouteResult {
}
