/*
 * Stand-in for the AMap search SDK (com.amap.api:search), which needs AMap's cloud and cannot run
 * here: the answer of a riding route search, which the app never asks for.
 */
package com.amap.api.services.route;

/**
 * A riding route answer.
 */
public class RideRouteResult {
}
