/*
 * Stand-in for AMap's RideRouteResult: the answer of a search the app never makes.
 */
package com.amap.api.services.route;

public class RideRouteResult {
}
