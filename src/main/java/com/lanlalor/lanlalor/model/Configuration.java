/*
 * Parses one named configuration entry from a response body: an id, a name, a value and an os
 * string. CONVERTER wraps the constructor as a ResponseBody.Converter.
 */
package com.lanlalor.lanlalor.model;

import com.leo.commonlib.network.response.ResponseBody;

public class Configuration {
    final private int configId;
    final private String configName;
    final private String configValue;
    final private String os;

    /**
     * The four kept fields are read with getInt or getString and get no fallback, unlike the opt*
     * reads in the other model classes.
     */
    public Configuration(ResponseBody responseBody) throws ResponseBody.ResponseBodyException {
        configId = responseBody.getInt("id");
        configName = responseBody.getString("name");
        configValue = responseBody.getString("value");
        os = responseBody.getString("os");
        responseBody.optLong("createdAt", 0L);
        responseBody.optLong("updatedAt", 0L);
    }

    public int getId() {
        return configId;
    }

    public String getName() {
        return configName;
    }

    public String getValue() {
        return configValue;
    }

    /**
     * os has no getter and is held only for this text.
     */
    @Override
    public String toString() {
        return "Configuration{" +
                "id='" + configId + '\'' +
                ", name='" + configName + '\'' +
                ", value='" + configValue + '\'' +
                ", os='" + os + '\'' +
                '}';
    }

    public static ResponseBody.Converter<Configuration> CONVERTER = new ResponseBody.Converter<Configuration>() {
        @Override
        public Configuration convert(ResponseBody responseBody) throws ResponseBody.ResponseBodyException {
            return new Configuration(responseBody);
        }
    };
}
