/*
 * Stand-in for AMap's GeocodeResult: the answer of a forward geocode, which the app never asks.
 */
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
