/*
 * Holds one vehicle's record and moves it between three forms: server responses read through
 * ResponseBody, JSON objects read and written with org.json, and Android Parcels. CONVERTER and
 * CREATOR are how other code builds instances from a response or a parcel. The two parsing
 * constructors read the same keys but fill in different defaults. getCarInfo and getCarTitle build
 * display strings from the stored fields. Nested CarOption entries and the optional
 * InsuranceCompany are converted by their own classes at each step, and CarStatus maps the status
 * text to an enum constant.
 */
package com.lanlalor.lanlalor.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.common.data.json.JsonConvertible;

import com.leo.commonlib.network.response.ResponseBody;
import com.leo.commonlib.network.response.ResponseBody.ResponseBodyException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings ( { "unused", "WeakerAccess" } )
public class Car implements JsonConvertible, Parcelable {
    // Lets ResponseBody helpers such as optConverted and optConvertedList turn a response node
    // into a Car, as CarDetail does for its car_entity key.
    public static final ResponseBody.Converter<Car> CONVERTER = new ResponseBody.Converter<Car>() {
        @Override
        public Car convert ( ResponseBody responseBody ) throws ResponseBodyException {
            return new Car( responseBody );
        }
    };
    private final String id; // car id
    private final String title; // 전체 차량명
    private final String number; // 차량 번호
    private final String company; // 제조사명
    private final String model;
    private final String subModel;
    private final String grade;
    private final String productYear; // 년식
    private final String color; // 색상
    private final String fuelType; // 연료
    private final String displacement; // 배기량
    private final String registeredYearMonth; // 초기등록년월
    private final String pictureUrl; // 사진
    // The JSON constructor falls back to the current time only when the key is absent. The
    // ResponseBody constructor always stamps the current time, so there the value records when the
    // car was parsed.
    private final long lastUpdatedAt; // update timestamp
    private final CarStatus status;
    private final List<CarOption> carOptions;
    // companyId, modelId and subModelId hold numeric ids as strings. Both parsing constructors
    // read them with optInt, so a missing key becomes "0" and never null.
    private final String companyId; // company id
    private final String modelId;
    private final String subModelId;
    private final String subGrade;
    private final int registerCount;
    // Unlike the final fields above, inspectionId through updateStatus are not final. Only
    // insuranceCompany and insuranceExpDate have setters in this class.
    private String inspectionId;
    private int mileage;
    private String checkStartDate;
    private String checkEndDate;
    // 보험회사 정보
    private InsuranceCompany insuranceCompany;
    // 보험 만기일
    private String insuranceExpDate;
    private int updateStatus;
    // Rebuilds a Car from a parcel produced by writeToParcel.
    public static final Creator<Car> CREATOR = new Creator<Car>() {
        @Override
        public Car createFromParcel ( Parcel in ) {
            return new Car( in );
        }

        @Override
        public Car[] newArray ( int size ) {
            return new Car[size];
        }
    };

    // Reads the form produced by toJSONObject. id, number and options use get* and throw
    // JSONException when missing. title and fuelType default to null, while the other text fields
    // take the empty string that optString returns for a missing key.
    public Car ( JSONObject jsonObject ) throws JSONException {
        id = jsonObject.getString( "id" );
        title = jsonObject.optString( "title", null );
        number = jsonObject.getString( "number" );
        company = jsonObject.optString( "company" );
        model = jsonObject.optString( "model" );
        subModel = jsonObject.optString( "sub_model" );
        grade = jsonObject.optString( "grade" );
        subGrade = jsonObject.optString( "sub_grade" );
        productYear = jsonObject.optString( "product_year" );
        color = jsonObject.optString( "color" );
        fuelType = jsonObject.optString( "fuel_type", null );
        displacement = jsonObject.optString( "displacement" );
        registeredYearMonth = jsonObject.optString( "registered_year_month" );
        pictureUrl = jsonObject.optString( "picture_url" );
        lastUpdatedAt = jsonObject.optLong( "last_updated_at", System.currentTimeMillis() );
        registerCount = jsonObject.optInt( "regCount" );
        updateStatus = jsonObject.optInt( "update_status" );

        // A missing status key yields Registered, and CarStatus.convert also yields Registered for
        // any unrecognised value.
        status = jsonObject.has( "status" ) ? CarStatus.convert( jsonObject.getString( "status" ) ) : CarStatus.Registered;

        // The options array is required on this path, unlike the ResponseBody path. An empty array
        // gives an empty list.
        JSONArray array = jsonObject.getJSONArray( "options" );
        carOptions = new ArrayList<>();

        for ( int i = 0; i < array.length(); i++ ) {
            carOptions.add( new CarOption( array.getJSONObject( i ) ) );
        }

        // optInt also accepts numeric strings. The ids that toJSONObject writes as strings, such
        // as "12", therefore read back as 12 and become "12" again.
        companyId = String.valueOf( jsonObject.optInt( "company_id" ) );
        modelId = String.valueOf( jsonObject.optInt( "model_id" ) );
        subModelId = String.valueOf( jsonObject.optInt( "sub_model_id" ) );
        inspectionId = jsonObject.optString( "inspection_id" );
        mileage = jsonObject.optInt( "mileage" );
        checkStartDate = jsonObject.optString( "check_start_date" );
        checkEndDate = jsonObject.optString( "check_end_date" );

        // insuranceCompany stays null when the key is absent or is not an object.
        JSONObject insuranceCompanyObject = jsonObject.optJSONObject( "insurance_company" );

        if ( insuranceCompanyObject != null ) {
            insuranceCompany = new InsuranceCompany( insuranceCompanyObject );
        }

        insuranceExpDate = jsonObject.optString( "car_insurance_exp_date" );
    }

    // Parses a server response. Text fields default to null here rather than to empty strings,
    // options default to an empty list, and numeric ids default to 0, which gives "0".
    // insuranceExpDate is not read, so it stays null until setInsuranceExpDate is called.
    public Car ( ResponseBody rb ) throws ResponseBodyException {
        this.id = rb.getString( "id" );
        this.title = rb.optString( "title", null );
        this.number = rb.getString( "number" );
        this.company = rb.optString( "company", null );
        this.model = rb.optString( "model", null );
        this.subModel = rb.optString( "sub_model", null );
        this.grade = rb.optString( "grade", null );
        this.subGrade = rb.optString( "sub_grade", null );
        this.productYear = rb.optString( "product_year", null );
        this.color = rb.optString( "color", null );
        this.fuelType = rb.optString( "fuel_type", null );
        this.displacement = rb.optString( "displacement", null );
        this.registeredYearMonth = rb.optString( "registered_year_month", null );
        this.pictureUrl = rb.optString( "picture_url", null );
        // status is read with getString and no default, unlike the JSON path, which falls back to
        // Registered when the key is absent.
        this.status = CarStatus.convert( rb.getString( "status" ) );
        this.carOptions = rb.optConvertedList( "options", CarOption.CONVERTER, new ArrayList<CarOption>() );
        this.lastUpdatedAt = System.currentTimeMillis();
        this.registerCount = rb.optInt( "regCount", 0 );
        this.companyId = String.valueOf( rb.optInt( "company_id", 0 ) );
        this.modelId = String.valueOf( rb.optInt( "model_id", 0 ) );
        this.subModelId = String.valueOf( rb.optInt( "sub_model_id", 0 ) );
        this.inspectionId = rb.optString( "inspection_id", null );
        this.mileage = rb.optInt( "mileage", 0 );
        this.checkStartDate = rb.optString( "check_start_date", null );
        this.checkEndDate = rb.optString( "check_end_date", null );
        this.updateStatus = rb.optInt( "update_status", 0 );

        // A failure while converting insurance_company is caught and leaves the field null, so one
        // bad nested object does not fail the whole car.
        try {
            this.insuranceCompany = rb.optConverted( "insurance_company", InsuranceCompany.CONVERTER, null );
        } catch ( ResponseBodyException e ) {
            this.insuranceCompany = null;
        }
    }

    // Reads fields in exactly the order writeToParcel writes them. Adding, removing or reordering
    // a field in one method but not the other shifts every later read.
    protected Car ( Parcel in ) {
        id = in.readString();
        title = in.readString();
        number = in.readString();
        company = in.readString();
        model = in.readString();
        subModel = in.readString();
        grade = in.readString();
        subGrade = in.readString();
        productYear = in.readString();
        color = in.readString();
        fuelType = in.readString();
        displacement = in.readString();
        registeredYearMonth = in.readString();
        pictureUrl = in.readString();
        lastUpdatedAt = in.readLong();
        registerCount = in.readInt();
        // status was written as its value string and is mapped back through convert.
        status = CarStatus.convert( in.readString() );
        carOptions = in.createTypedArrayList( com.lanlalor.lanlalor.model.CarOption.CREATOR );
        companyId = in.readString();
        modelId = in.readString();
        subModelId = in.readString();
        inspectionId = in.readString();
        mileage = in.readInt();
        checkStartDate = in.readString();
        checkEndDate = in.readString();
        insuranceExpDate = in.readString();
        // The InsuranceCompany class loader is passed so the nested Parcelable can be resolved. A
        // null written by writeToParcel reads back as null.
        insuranceCompany = in.readParcelable( InsuranceCompany.class.getClassLoader() );
        updateStatus = in.readInt();
    }

    @Override
    public int describeContents () {
        return 0;
    }

    // Builds a one-line summary from registered year-month, color, displacement and fuel type,
    // joined by " ∙ " and skipping empty parts. Only a 9-character date such as "2015년 03월" is
    // rewritten, to "2015.03"; dates of other lengths are shown unchanged. With color "white",
    // displacement "1998" and fuel "gasoline", the result is "2015.03 ∙ white ∙ 1998 cc ∙
    // gasoline".
    public String getCarInfo () {
        String registerdYearMonth = getRegisterdYearMonth();
        String color = getColor();
        String displacement = getDisplacement();
        String fuelType = getFuelType();
        String info = "";

        if ( !TextUtils.isEmpty( registerdYearMonth ) ) {
            if ( registerdYearMonth.length() == 9 ) {
                registerdYearMonth = registerdYearMonth.replace( "년 ", "." ).replace( "월", "" );
            }

            info = registerdYearMonth;
        }

        if ( !TextUtils.isEmpty( color ) ) {
            info = !TextUtils.isEmpty( info ) ? info + " ∙ " + color : color;
        }

        if ( !TextUtils.isEmpty( displacement ) ) {
            // The condition order is reversed from the neighbouring blocks. When info is empty the
            // first branch yields just "1998 cc"; otherwise the separator is added before it.
            info = TextUtils.isEmpty( info ) ? info + displacement + " cc" : info + " ∙ " + displacement + " cc";
        }

        if ( !TextUtils.isEmpty( fuelType ) ) {
            info = !TextUtils.isEmpty( info ) ? info + " ∙ " + fuelType : fuelType;
        }

        return info;
    }

    public List<CarOption> getCarOptions () {
        return carOptions;
    }

    // Joins company, subModel, grade and subGrade with single spaces, skipping empty ones; model
    // is not included. The local variable names do not match the getters they hold. For example,
    // company "A", subModel "B", an empty grade and subGrade "C" give "A B C".
    public String getCarTitle () {

        String modelSubModel = getCompany();
        String gradeString = getSubModel();
        String subGradeString = getGrade();
        String etc = getSubGrade();

        String title = "";

        // Only null is checked here. An empty company adds nothing, and the later blocks treat an
        // empty title as absent.
        if ( modelSubModel != null ) {
            title += modelSubModel;
        }

        if ( !TextUtils.isEmpty( gradeString ) ) {
            title = !TextUtils.isEmpty( title ) ? title + " " + gradeString : gradeString;
        }

        if ( !TextUtils.isEmpty( subGradeString ) ) {
            title = !TextUtils.isEmpty( title ) ? title + " " + subGradeString : subGradeString;
        }

        if ( !TextUtils.isEmpty( etc ) ) {
            title = !TextUtils.isEmpty( title ) ? title + " " + etc : etc;
        }

        return title;
    }

    public String getCheckEndDate () {
        return checkEndDate;
    }

    public String getCheckStartDate () {
        return checkStartDate;
    }

    public String getColor () {
        return color;
    }

    public String getCompany () {
        return company;
    }

    public String getCompanyId () {
        return companyId;
    }

    public String getDisplacement () {
        return displacement;
    }

    public String getFuelType () {
        return fuelType;
    }

    public String getGrade () {
        return grade;
    }

    public String getId () {
        return id;
    }

    public String getInspectionId () {
        return inspectionId;
    }

    public InsuranceCompany getInsuranceCompany () {
        return insuranceCompany;
    }

    public String getInsuranceExpDate () {
        return insuranceExpDate;
    }

    public long getLastUpdatedAt () {
        return lastUpdatedAt;
    }

    public int getMileage () {
        return mileage;
    }

    public String getModel () {
        return model;
    }

    public String getModelId () {
        return modelId;
    }

    public String getNumber () {
        return number;
    }

    public String getPictureUrl () {
        return pictureUrl;
    }

    public String getProductYear () {
        return productYear;
    }

    public int getRegisterCount () {
        return registerCount;
    }

    public String getRegisterdYearMonth () {
        return registeredYearMonth;
    }

    public CarStatus getStatus () {
        return status;
    }

    public String getSubGrade () {
        return subGrade;
    }

    public String getSubModel () {
        return subModel;
    }

    public String getSubModelId () {
        return subModelId;
    }

    public String getTitle () {
        return title;
    }

    public int getUpdateStatus () {
        return updateStatus;
    }

    public void setInsuranceCompany ( InsuranceCompany insuranceCompany ) {
        this.insuranceCompany = insuranceCompany;
    }

    public void setInsuranceExpDate ( String insuranceExpDate ) {
        this.insuranceExpDate = insuranceExpDate;
    }

    // Writes every field under the keys the JSON constructor reads. org.json's put drops a key
    // whose value is null. Null text fields are therefore omitted and read back as null for title
    // and fuelType, and as empty strings for the others.
    @Override
    public JSONObject toJSONObject () throws JSONException {
        JSONObject jsonObject = new JSONObject();

        jsonObject.put( "id", id );
        jsonObject.put( "title", title );
        jsonObject.put( "number", number );
        jsonObject.put( "company", company );
        jsonObject.put( "model", model );
        jsonObject.put( "sub_model", subModel );
        jsonObject.put( "grade", grade );
        jsonObject.put( "sub_grade", subGrade );
        jsonObject.put( "product_year", productYear );
        jsonObject.put( "color", color );
        jsonObject.put( "fuel_type", fuelType );
        jsonObject.put( "displacement", displacement );
        jsonObject.put( "registered_year_month", registeredYearMonth );
        jsonObject.put( "picture_url", pictureUrl );
        jsonObject.put( "last_updated_at", lastUpdatedAt );
        // status is never null here, because every constructor sets it through convert or the
        // Registered default.
        jsonObject.put( "status", status.value );
        jsonObject.put( "regCount", registerCount );

        JSONArray array = new JSONArray();

        // Options are written in list order, each as the object built by its own toJSONObject.
        for ( CarOption option : carOptions ) {
            array.put( option.toJSONObject() );
        }

        jsonObject.put( "options", array );
        jsonObject.put( "company_id", companyId );
        jsonObject.put( "model_id", modelId );
        jsonObject.put( "sub_model_id", subModelId );
        jsonObject.put( "inspection_id", inspectionId );
        jsonObject.put( "mileage", mileage );
        jsonObject.put( "check_start_date", checkStartDate );
        jsonObject.put( "check_end_date", checkEndDate );
        jsonObject.put( "car_insurance_exp_date", insuranceExpDate );

        // The key is left out when there is no insurance company, which matches the optJSONObject
        // null check on read.
        if ( insuranceCompany != null ) {
            jsonObject.put( "insurance_company", insuranceCompany.toJSONObject() );
        }

        jsonObject.put( "update_status", updateStatus );

        return jsonObject;
    }

    @Override
    public String toString () {
        return "Car{" + "id='" + id + "', title='" + title + "', number='" + number + "', company='" + company + "'" + ", model='" + model + "', subModel='" + subModel + "', grade='" + grade + "', subGrade='" + subGrade + "'" + ", productYear='" + productYear + "', color='" + color + "', fuelType='" + fuelType + "', displacement='" + displacement + "'" + ", registerdYearMonth='" + registeredYearMonth + "', pictureUrl='" + pictureUrl + "', lastUpdatedAt=" + lastUpdatedAt + "'" + ", status=" + status + "', carOptions=" + carOptions + "'" + ", companyId='" + companyId + "', modelId='" + modelId + "', subModelId='" + subModelId + "'" + ", registerCount='" + registerCount + "', inspectinoId='" + inspectionId + "', mileage='" + mileage + "'" + ", checkStartDate='" + checkStartDate + "', checkEndDate='" + checkEndDate + "', insuranceCompany=" + insuranceCompany + ", insuranceExpDate=" + insuranceExpDate + ", updateStatus=" + updateStatus + '}';
    }

    // The write order here must match the read order in the Parcel constructor; change both
    // together.
    @Override
    public void writeToParcel ( Parcel dest, int flags ) {
        dest.writeString( id );
        dest.writeString( title );
        dest.writeString( number );
        dest.writeString( company );
        dest.writeString( model );
        dest.writeString( subModel );
        dest.writeString( grade );
        dest.writeString( subGrade );
        dest.writeString( productYear );
        dest.writeString( color );
        dest.writeString( fuelType );
        dest.writeString( displacement );
        dest.writeString( registeredYearMonth );
        dest.writeString( pictureUrl );
        dest.writeLong( lastUpdatedAt );
        dest.writeInt( registerCount );
        // Only the status text is written; the Parcel constructor maps it back through convert.
        dest.writeString( status.getValue() );
        // Pairs with createTypedArrayList(CarOption.CREATOR) on the read side.
        dest.writeTypedList( carOptions );
        dest.writeString( companyId );
        dest.writeString( modelId );
        dest.writeString( subModelId );
        dest.writeString( inspectionId );
        dest.writeInt( mileage );
        dest.writeString( checkStartDate );
        dest.writeString( checkEndDate );
        dest.writeString( insuranceExpDate );
        dest.writeParcelable( insuranceCompany, flags );
        dest.writeInt( updateStatus );
    }

    // Two statuses, each identified by a lowercase text used in responses, JSON and parcels.
    public enum CarStatus {
        Registered( "registered" ), Pending( "pending" );

        private final String value;

        CarStatus ( String value ) {
            this.value = value;
        }

        /**
         * Matches case-insensitively, so "PENDING" gives Pending. Null or unmatched text gives
         * Registered rather than null, which is why status is never null.
         */
        public static CarStatus convert ( String value ) {
            for ( CarStatus status : values() ) {
                if ( status.value.equalsIgnoreCase( value ) ) {
                    return status;
                }
            }

            return Registered;
        }

        public String getValue () {
            return value;
        }
    }
}
