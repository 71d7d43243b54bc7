// Stands in for the Snowplow Android tracker's HttpMethod.
package com.snowplowanalytics.snowplow.network;

public enum HttpMethod {
    POST
}
