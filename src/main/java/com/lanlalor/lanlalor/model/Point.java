/*
 * Represents one entry of a point history: an amount with a description, an action and a creation
 * time, all read from a response through CONVERTER. PointAction maps the action text to a constant
 * and resolves its label from string resources through the application instance.
 */
package com.lanlalor.lanlalor.model;

import com.lanlalor.lanlalor.GlobalApplication;
import com.lanlalor.lanlalor.R;
import com.leo.commonlib.network.response.ResponseBody;
import com.leo.commonlib.network.response.ResponseBody.ResponseBodyException;

public class Point {

    public static ResponseBody.Converter<Point> CONVERTER = new ResponseBody.Converter<Point>() {
        @Override
        public Point convert ( ResponseBody responseBody ) throws ResponseBodyException {
            return new Point( responseBody );
        }
    };
    private final String id;
    private final String description;
    private final int amount;
    private final PointAction action;
    private final long createdAt;

    /**
     * Every field is read with a get* accessor and no default, unlike the opt* reads with
     * fallbacks in the other models here.
     */
    public Point ( ResponseBody responseBody ) throws ResponseBodyException {
        this.id = responseBody.getString( "id" );
        this.description = responseBody.getString( "description" );
        this.amount = responseBody.getInt( "amount" );
        // action is null when the response text matches no PointAction.
        this.action = PointAction.convert( responseBody.getString( "action" ) );
        this.createdAt = responseBody.getLong( "created_at" );
    }

    public PointAction getAction () {
        return action;
    }

    public int getAmount () {
        return amount;
    }

    public long getCreatedAt () {
        return createdAt;
    }

    public String getDescription () {
        return description;
    }

    public String getId () {
        return id;
    }

    @Override
    public String toString () {
        return "Point{" + "id='" + id + '\'' + "description='" + description + '\'' + ", amount=" + amount + ", " + "action=" + action + ", createdAt=" + createdAt + '}';
    }

    public enum PointAction {
        Deposit( "deposit", R.string.text_deposit ),

        CancelDeposit( "cancel_deposit", R.string.text_cancel_deposit ),

        Withdraw( "withdraw", R.string.text_withdraw ),

        CancelWithdraw( "cancel_withdraw", R.string.text_cancel_withdraw );

        private String key;
        private int labelRes;

        PointAction ( String key, int labelRes ) {
            this.key = key;
            this.labelRes = labelRes;
        }

        /**
         * Matching is exact and case-sensitive, so "Deposit" does not match "deposit". Unmatched
         * or null keys return null.
         */
        public static PointAction convert ( String key ) {
            for ( PointAction action : values() ) {
                if ( action.key.equals( key ) ) {
                    return action;
                }
            }
            return null;
        }

        /**
         * The label is resolved on each call through the global application instance, so that
         * instance must exist whenever this runs.
         */
        public String getLabel () {
            return GlobalApplication.getInstance().getString( labelRes );
        }
    }
}
