/*
 * Validates any object by serializing it with Jackson and reading it back as a Map, so rules look
 * values up by top-level property name.
 */
package com.mideto.core.validation;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Map;

public class JSONObjectValidator extends Validator<String> {

    private Map map;
    private final Object item;

    public JSONObjectValidator(Object object) {
        item = object;
    }

    @Override
    public Boolean validate() {

        // read() fills the map that value() uses; a Jackson failure is recorded as an error, which
        // makes isValid() return false.
        read();

        return isValid();
    }

    @Override
    protected Object value(String key) {
        // A key absent from the JSON yields null.
        return getMap().get(key);
    }

    protected void read(){
        try {
            ObjectMapper mapper = new ObjectMapper();
            String json = mapper.writeValueAsString(getItem());
            map = mapper.readValue(json, Map.class);
        } catch (JsonProcessingException exception) {
            errors().add("Invalid request. " + exception.getMessage());
        }
    }

    public Map getMap() {
        return map;
    }

    public Object getItem() {
        return item;
    }
}
