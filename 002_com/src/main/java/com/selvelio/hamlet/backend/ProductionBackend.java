package com.selvelio.hamlet.backend;

import com.google.gson.Gson;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit.client.Response;
import retrofit.converter.ConversionException;
import retrofit.converter.GsonConverter;

public class ProductionBackend {

    private static final Logger logger = LoggerFactory.getLogger(ProductionBackend.class);

    /**
     * The response's JSON body as the given type, or null when it has none or it is not that type.
     */
    @SuppressWarnings("unchecked")
    public static <T> T parseResponse(Response response, Class<T> type) {
        if (response.getBody() == null) {
            return null;
        }
        try {
            return (T) new GsonConverter(new Gson()).fromBody(response.getBody(), type);
        } catch (ConversionException e) {
            logger.warn("[parseResponse] status {} body is no {}: {}", response.getStatus(), type.getSimpleName(), e.getMessage());
            return null;
        }
    }
}
