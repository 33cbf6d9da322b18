/*
 * Lets Retrofit hand back a raw response body as a String instead of parsing it into a model.
 * fromBody reads the whole stream line by line and returns the text whatever type was requested.
 */
package com.lanrelio.xlab.reviveshanghai.network.convertor;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;

import retrofit.converter.ConversionException;
import retrofit.converter.Converter;
import retrofit.mime.TypedInput;
import retrofit.mime.TypedOutput;

public class StringConverter implements Converter {

    /**
     * A newline follows each line, so a body of "a\r\nb" comes back as "a\nb\n". Bytes are decoded
     * with the platform default charset.
     */
    private String readStreamToString(InputStream in) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        StringBuilder builder = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            builder.append(line);
            builder.append("\n");
        }
        return builder.toString();
    }

    @Override
    public Object fromBody(TypedInput body, Type type) throws ConversionException {
        String result = null;
        try {
            result = readStreamToString(body.in());
        } catch (IOException e) {
            e.printStackTrace();
            // Wrapping the read error in ConversionException routes it to the request's failure
            // path instead of returning partial text.
            throw new ConversionException(e);
        }
        return result;
    }

    @Override
    public TypedOutput toBody(Object object) {
        return null;
    }
}
