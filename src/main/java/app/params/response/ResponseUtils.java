/*
 * Static helpers that pull typed values out of an HTTP response. Each call parses the response
 * anew: ResponseWrapper reads the raw bytes for the array-based methods, and SimpleResponse reads
 * the string body for keyed lookups and conversions. Nothing is cached between calls, so reading
 * several fields from one response parses it once per field. Each method declares
 * ResponseBodyException for failures in the response layer.
 */
package app.params.response;

import com.leo.commonlib.network.response.HttpResponse;
import com.leo.commonlib.network.response.ResponseBody;

import java.util.List;

import org.json.JSONObject;

public class ResponseUtils {

  /**
   * Reads the body through ResponseArray, which is built from the raw bytes and not from the
   * decoded string.
   */
  public static List<JSONObject> getArrayList(HttpResponse hr)
      throws ResponseBody.ResponseBodyException {

    ResponseWrapper response = new ResponseWrapper(hr);
    return response.response.getJsonArrayList();
  }
  /**
   * This getter and the int, long and boolean getters below read the named field through
   * ResponseBody. How a missing key or a wrong type is handled is left to ResponseBody.
   */
  public static String getString(HttpResponse hr, String key)
      throws ResponseBody.ResponseBodyException {

    SimpleResponse response = new SimpleResponse(hr);

    return response.body.getString(key);
  }

  public static int getInt(HttpResponse hr, String key)
      throws ResponseBody.ResponseBodyException {

    SimpleResponse response = new SimpleResponse(hr);

    return response.body.getInt(key);
  }

  public static long getLong(HttpResponse hr, String key)
      throws ResponseBody.ResponseBodyException {

    SimpleResponse response = new SimpleResponse(hr);

    return response.body.getLong(key);
  }

  public static boolean getBoolean(HttpResponse hr, String key)
      throws ResponseBody.ResponseBodyException {
    SimpleResponse response = new SimpleResponse(hr);

    return response.body.getBoolean(key);
  }

  /**
   * Converts the whole body with the converter, while the overload below converts only the value
   * under key.
   */
  public static <T> T toConverted(HttpResponse hr, ResponseBody.Converter<T> converter)
      throws ResponseBody.ResponseBodyException {
    SimpleResponse response = new SimpleResponse(hr);

    return response.body.toConverted(converter);
  }

  public static <T> T toConverted(HttpResponse hr, String key, ResponseBody.Converter<T> converter)
      throws ResponseBody.ResponseBodyException {
    SimpleResponse response = new SimpleResponse(hr);

    return response.body.toConverted(key, converter);
  }

  /**
   * Applies the converter to the array body parsed by ResponseWrapper, while the keyed overload
   * below reads a list under key from the string-based body instead.
   */
  public static <T> List<T> getConvertedList(HttpResponse hr, ResponseBody.Converter<T> converter)
      throws ResponseBody.ResponseBodyException {

    ResponseWrapper response = new ResponseWrapper(hr);

    return response.response.toConvertedList(converter);
  }

  public static <T> List<T> getConvertedList(HttpResponse hr, String key,
      ResponseBody.Converter<T> converter)
      throws ResponseBody.ResponseBodyException {

    SimpleResponse response = new SimpleResponse(hr);

    return response.body.getConvertedList(key, converter);
  }

  public static <T> T getConverted(HttpResponse hr, String key, ResponseBody.Converter<T> converter)
      throws ResponseBody.ResponseBodyException {

    SimpleResponse response = new SimpleResponse(hr);

    return response.body.getConverted(key, converter);
  }

  public static <T> List<T> getConvertedDataList(HttpResponse hr, String key,
      ResponseBody.Converter<T> converter)
      throws ResponseBody.ResponseBodyException {

    SimpleResponse response = new SimpleResponse(hr);

    return response.body.getConvertedDataList(key, converter);
  }

  /**
   * object names the enclosing field and key names the list inside it, and both go straight
   * through to ResponseBody.
   */
  public static <T> List<T> getConvertedNestedList(HttpResponse hr, String object, String key,
      ResponseBody.Converter<T> converter)
      throws ResponseBody.ResponseBodyException {

    SimpleResponse response = new SimpleResponse(hr);

    return response.body.getConvertedNestedList(object, key, converter);
  }

  public static List<String> getConvertedDataStringList(HttpResponse hr, String key)
      throws ResponseBody.ResponseBodyException {
    SimpleResponse response = new SimpleResponse(hr);

    return response.body.getConvertedDataStringList(key);
  }

}
