// Stands in for the Snowplow Android tracker's NetworkConfiguration: the collector endpoint, the
// method and an optional custom POST path.
package com.snowplowanalytics.snowplow.configuration;

import com.snowplowanalytics.snowplow.network.HttpMethod;

public class NetworkConfiguration {
    public final String endpoint;
    public final HttpMethod method;
    public String postPath;

    public NetworkConfiguration(String endpoint, HttpMethod method) {
        this.endpoint = endpoint;
        this.method = method;
    }

    public NetworkConfiguration customPostPath(String path) {
        postPath = path;
        return this;
    }
}
