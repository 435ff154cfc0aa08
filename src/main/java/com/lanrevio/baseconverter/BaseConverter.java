/*
 * Converts a number written in one base to another, fractional part included, and yields "N/A"
 * when the text cannot be read. doConvert splits at the point and converts the integer part
 * through a long. The fraction goes through a base-10 digit string: first into decimal, then into
 * the target base, cut to fractionsLength digits.
 */
package com.lanrevio.baseconverter;

import java.math.BigDecimal;
import java.math.BigInteger;

public class BaseConverter {

    int fractionsLength;

    public BaseConverter(int mFractionsLength){
        fractionsLength = mFractionsLength;
    }

    /**
     * Empty input gives an empty string. Digits invalid for base1, or values outside the long
     * range, make parseLong throw, which leaves "N/A". Digits above 9 come out in lower case.
     */
    String convertInteger(int base1, int base2, String number){
        String returnValue = "";
        if(number.matches("")){
            ;
        }
        else{
            returnValue = "N/A";
            try{
                returnValue = Long.toString(Long.parseLong(number,base1),base2);
            }catch(Exception e){

            }
        }
        return  returnValue;
    }

    /**
     * BigInteger checks that every digit fits base b. The method then sums each digit times
     * b^-(i+1) and keeps the decimals after the point. Example: "11" in base 2 is 0.5 + 0.25 =
     * 0.75, giving "75".
     */
    String convertFractionsToDecimal(int b, String s){

        String returnValue = "N/A";
        try{
            new BigInteger(s,b);
        }
        catch (Exception e){
            return returnValue;
        }
        int n = s.length();
        double z =0;
        for(int i = 0 ;i < n; i++){
            double y = Math.pow(b , -1-i);
            char c = s.charAt(i);
            int x;
            if(c >= '0' && c <='9') x = c - '0';
            else x = c - 'A' + 10;
            z += x*y;
        }
        // plain notation, so small values are not written with an exponent
        String [] txt = BigDecimal.valueOf(z).toPlainString().split("\\.");
        returnValue = (txt.length > 1)? txt[1]:"0";
        return returnValue;
    }

    String convertDecimalFractionsTo(int b, String s){
        String returnValue = "";
        if(s.equals("N/A")){
            returnValue = "N/A";
        }
        else{
            // Each step multiplies by b and takes the integer part as the next digit, stopping
            // when nothing is left or fractionsLength digits exist. Example: "75" to base 2 gives
            // 1.5 (digit 1), then 1.0 (digit 1), then 0, so "11".
            double d = Double.parseDouble("0." + s);
            int c = 0;
            while(d != 0 && c<fractionsLength) {
                d*=b;
                int x = (int)d;
                if(x>=0 && x<=9)  returnValue+=x;
                else returnValue += (char)(87+x);
                c++;
                d-=x;
            }
        }
        return returnValue;
    }

    public String  doConvert(int b1, int b2, String value){
        int countPoints = 0;
        for(int i = 0; i < value.length(); i++) if(value.charAt(i) == '.') countPoints++;
        String returnValue;
        if(countPoints > 1){
            returnValue = "N/A";
        }
        else {
            String[] txt = value.split("\\.");
            // A lone "." splits into no parts and reads as 0, while "" and "5." give one part.
            if(txt.length == 0){
                returnValue= "0";
            }
            else if(txt.length == 1){
                returnValue = convertInteger(b1,b2,txt[0]);
            }
            else if(txt.length == 2){
                String integerPart = convertInteger(b1,b2,txt[0]);
                // Long drops the sign of -0, so without this "-0.5" would lose its minus.
                if(txt[0].startsWith("-") && integerPart.equals("0")) integerPart = "-0";
                String fractionsPart = convertDecimalFractionsTo(b2, convertFractionsToDecimal(b1,txt[1]));
                if(integerPart.equals("N/A") || fractionsPart.equals("N/A")) returnValue = "N/A";
                else{
                    returnValue = integerPart;
                    if(fractionsPart.equals("") == false) returnValue += "."+fractionsPart;
                }
            }
            else{
                returnValue = "N/A";
            }
        }
        return returnValue;
    }

}
