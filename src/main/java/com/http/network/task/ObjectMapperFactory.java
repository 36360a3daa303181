/*
 * One shared Jackson mapper for converting between models and JSON, reachable only through
 * getObjectMapper since both constructors are private.
 */
package com.http.network.task;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.io.IOException;
import java.util.List;

/**
 * JSON 与模型互转：未知字段忽略，null 不输出，私有字段可直接填充
 */
public final class ObjectMapperFactory {

    /**
     * Built during class initialization, so its configuration is complete before any caller gets
     * it.
     */
    private static final ModelMapper MAPPER = new ModelMapper();

    private ObjectMapperFactory() {
    }

    public static ModelMapper getObjectMapper() {
        return MAPPER;
    }

    public static class ModelMapper extends ObjectMapper {

        private ModelMapper() {
            configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            // Lets classes without properties, such as RequestWork, serialize as {} instead of
            // throwing.
            configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
            setSerializationInclusion(JsonInclude.Include.NON_NULL);
            // Private fields are read and written directly, so models with getters only still
            // receive their values.
            setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY);
        }

        /**
         * 模型转 JSON，失败时为 null
         */
        public String model2JsonStr(Object model) {
            try {
                return writeValueAsString(model);
            } catch (JsonProcessingException e) {
                e.printStackTrace();
                return null;
            }
        }

        /**
         * Unlike model2JsonStr, parse errors propagate as IOException.
         */
        public <T> T json2Model(String json, Class<T> type) throws IOException {
            return readValue(json, type);
        }

        public <T> List<T> json2List(String json, Class<T> type) throws IOException {
            // A collection type keeps the elements as T; plain List.class would give maps.
            return readValue(json, getTypeFactory().constructCollectionType(List.class, type));
        }
    }
}
