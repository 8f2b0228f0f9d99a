/*
 * Spells a decimal money amount in Russian words: the whole part as words plus its unit word, then
 * the two-digit fraction as digits plus its subunit word. The constructor parses the string,
 * scales it to hundredths in summ, and calls getSumStr once, caching the text in result. getSumStr
 * takes three-digit groups off the whole part and has getLeftPart spell each one with its scale
 * word. It picks the unit and subunit forms from suff by the last digits, and getRightPart
 * supplies the padded fraction.
 */
package com.evtaro.common;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Vector;

public class SumDig_to_SumStr
{
  /**
   * Amount in hundredths; digits past the second decimal place are truncated, so "1.239" gives
   * 123.
   */
  private BigInteger summ;
  /**
   * Seven word forms read by index: 0-2 are the unit forms for endings 1, 2-4 and 5-0, and 3-5 are
   * the same for the subunit. Index 6 is the gender marker "M" or "F" that getLeftPart checks for
   * ones and twos.
   */
  private Vector suff;
  private static final BigInteger zero=new BigInteger("0");
  private static final BigInteger hundred=new BigInteger("100");
  private static final BigInteger thousand=new BigInteger("1000");
  /**
   * Text computed once in the constructor; null when the input could not be parsed or spelled.
   */
  private String result;
    public SumDig_to_SumStr(Vector suffixis,String s)//string is like 1000000.01
    {
     // A null vector selects the built-in seven-entry default; a supplied vector is used as is and
     // must follow the same index layout.
     if (suffixis==null)
     {
      suff=new Vector();
      suff.add(new String("рубль"));//1
      suff.add("рубля");//2-4
      suff.add("рублей");//5-0
      suff.add("копейка");//=1
      suff.add("копейки");//2-4
      suff.add("копеек");//5-0
      suff.add("M");//male-gender
     }
     else suff=suffixis;

     try
     {
      // Example: "1000000.01" times 100 is 100000001 hundredths.
      BigDecimal bd=new BigDecimal(s);
      bd=bd.multiply(new BigDecimal(100));
      summ=bd.toBigInteger();
      result=getSumStr();
     }
     catch(IllegalArgumentException nfe)
     {
      // NumberFormatException from a malformed string is an IllegalArgumentException. So is the
      // range error getLeftPart throws for the negative group a negative whole part produces, so
      // both cases leave result null.
      result=null;
     }
    }

    public String getRightPart()
    {
     // The remainder keeps the sign of summ, hence abs(); 100000001 gives "1", which is padded to
     // "01".
     StringBuffer sb=new StringBuffer(summ.remainder(hundred).abs().toString());
     return alignRightPart(sb.toString());
    }

    /**
     * Left-pads a one-digit fraction with a zero so callers can always read two characters; longer
     * strings pass unchanged.
     */
    String alignRightPart(String s)
    {
     switch (s.length())
     {
      case 0:s="00";break;
      case 1:s="0"+s;break;
     }//switch
     return s;
    }

    /**
     * Spells one three-digit group as hundreds, then tens, then units, followed by the scale word
     * for groups 1 to 4 in the form its last digits require. Group 0 and groups above 4 get no
     * scale word. Example: value 21, group 1 gives "двадцать одна тысяча ".
     */
    String getLeftPart(int value,int group) //value is between 0 and 999, group - 0(), 1(thousands), 2(millions), 3(billions), 4(trillions)
    {
     if (value<0||value>999) throw new IllegalArgumentException("value must be between 0 an 999 inclusively");
     if (group<0) throw new IllegalArgumentException("group must be more than 0");
     int rank100=0;
     int rank10=0;
     int rank1=0;

     StringBuffer result=new StringBuffer(32);

     // An all-zero group yields nothing, not even its scale word, so 1000005 has no thousands
     // words.
     if (value==0) return result.toString();

     rank100=value/100;
     switch (rank100)
     {
      case 1:result=result.append("сто ");break;
      case 2:result=result.append("двести ");break;
      case 3:result=result.append("триста ");break;
      case 4:result=result.append("четыреста ");break;
      case 5:result=result.append("пятьсот ");break;
      case 6:result=result.append("шестьсот ");break;
      case 7:result=result.append("семьсот ");break;
      case 8:result=result.append("восемьсот ");break;
      case 9:result=result.append("девятьсот ");break;
     }

     rank10=(value%100)/10;
     switch (rank10)
     {
      case 2:result=result.append("двадцать ");break;
      case 3:result=result.append("тридцать ");break;
      case 4:result=result.append("сорок ");break;
      case 5:result=result.append("пятьдесят ");break;
      case 6:result=result.append("шестьдесят ");break;
      case 7:result=result.append("семьдесят ");break;
      case 8:result=result.append("восемьдесят ");break;
      case 9:result=result.append("девяносто ");break;
     }//switch 1

     rank1=value%10;
     // A tens digit of 1 means 10-19, spelled as one word, so the units switch is skipped.
     if (rank10==1)
     {
      switch (rank1)
     {
      case 0:result=result.append("десять ");break;
      case 1:result=result.append("одиннадцать ");break;
      case 2:result=result.append("двенадцать ");break;
      case 3:result=result.append("тринадцать ");break;
      case 4:result=result.append("четырнадцать ");break;
      case 5:result=result.append("пятнадцать ");break;
      case 6:result=result.append("шестнадцать ");break;
      case 7:result=result.append("семнадцать ");break;
      case 8:result=result.append("восемнадцать ");break;
      case 9:result=result.append("девятнадцать ");break;
     }//switch 0
    }//if
    else//rank10 !=1
    {
      switch (rank1)
      {
       // Thousands take the feminine one and two; other groups follow the gender marker at index
       // 6. A marker other than "M" or "F" appends no word for 1 or 2.
       case 1:if( group==1) result=result.append("одна ");
              else
              if (suff.get(6).equals("M")) result=result.append("один ");
              else
              if (suff.get(6).equals("F")) result=result.append("одна ");break;
       case 2:if (group==1) result=result.append("две ");
              else
              if (suff.get(6).equals("M")) result=result.append("два ");
              else
              if (suff.get(6).equals("F")) result=result.append("две ");break;
       case 3:result=result.append("три ");break;
       case 4:result=result.append("четыре ");break;
       case 5:result=result.append("пять ");break;
       case 6:result=result.append("шесть ");break;
       case 7:result=result.append("семь ");break;
       case 8:result=result.append("восемь ");break;
       case 9:result=result.append("девять ");break;
      }//switch
    }//else

    // The scale word follows the same rule as the unit suffix: teens and last digits 0 or 5-9 take
    // the plural, 1 the singular, and 2-4 the paucal form.
    switch (group)
    {
     case 1:
      if (rank10==1) {result=result.append("тысяч ");break;}
      switch (rank1)
      {
       case 1:result=result.append("тысяча ");break;
       case 2:
       case 3:
       case 4:result=result.append("тысячи ");break;
       default:result=result.append("тысяч ");break;
      }//switch 1
      break;
     case 2:
      if (rank10==1) {result=result.append("миллионов ");break;}
      switch (rank1)
      {
       case 1:result=result.append("миллион ");break;
       case 2:
       case 3:
       case 4:result=result.append("миллиона ");break;
       default:result=result.append("миллионов ");break;
      }//switch 1
      break;
     case 3:
      if (rank10==1) {result=result.append("миллиардов ");break;}
      switch (rank1)
      {
       case 1:result=result.append("миллиард ");break;
       case 2:
       case 3:
       case 4:result=result.append("миллиарда ");break;
       default:result=result.append("миллиардов ");break;
      }//switch 1
      break;
     case 4:
      if (rank10==1) {result=result.append("триллионов ");break;}
      switch (rank1)
      {
       case 1:result=result.append("триллион ");break;
       case 2:
       case 3:
       case 4:result=result.append("триллиона ");break;
       default:result=result.append("триллионов ");break;
      }//switch 1
      break;
    }//switch group
    return result.toString();
   }//getLeftPart

   public String getSumStr()
   {
    StringBuffer result=new StringBuffer();

    // p[0] is the whole part; the fraction is handled later by getRightPart.
    BigInteger[] p=summ.divideAndRemainder(hundred);
    // Only a zero whole amount gets an explicit word, because getLeftPart returns nothing for 0.
    if (p[0].signum()==0) result.append("Ноль ");
    p=p[0].divideAndRemainder(thousand);
    BigInteger whole=p[0];
    BigInteger remainder=p[1];
    int group=0;

     // Each pass spells the lowest remaining group and inserts it at the front, so the words build
     // right to left. The loop runs at least once, so the unit word is always appended. Example:
     // 2005000 gives groups 0, 5 and 2, i.e. "два миллиона пять тысяч " and then the unit word.
     for(;;)
      {
       int value=remainder.intValue();
       result.insert(0,getLeftPart(value,group));
       // Only the lowest group decides the unit form, by its last two digits, using the same rule
       // as the scale words.
       if (group==0)
       {
        int b10=((value%100))/10;
        int b1=(value%10);
         if (b10==1) result=result.append((String)suff.get(2));
         else
         switch(b1)
          {
           case 1:result=result.append((String)suff.get(0));break;
           case 2:
           case 3:
           case 4:result=result.append((String)suff.get(1));break;
           default :result=result.append((String)suff.get(2));break;
          }//switch1
       }//if group
           p=whole.divideAndRemainder(thousand);
           whole=p[0];
           remainder=p[1];
           group++;
           // Stops only when nothing is left, so an inner zero group, such as the thousands of
           // 2000005, still lets the loop go on to the millions.
           if (whole.equals(zero)&&remainder.equals(zero)) break;
       }//for

    //rightpart
        String rp=getRightPart();
        result=result.append(" ");
        result=result.append(rp);
        result=result.append(" ");
        // rp is always two digits. A leading '1' means 10-19 and takes index 5; otherwise the last
        // digit decides: "37" gives index 5, "01" index 3, "22" index 4.
        if (rp.charAt(0)=='1') result=result.append((String)suff.get(5));
        else
        switch (rp.charAt(1))
        {
         case '1':result=result.append((String)suff.get(3));break;
         case '2':
         case '3':
         case '4':result=result.append((String)suff.get(4));break;
         default:result=result.append((String)suff.get(5));break;
        }//switch
        // Capitalises the first letter of the whole phrase.
        result.setCharAt(0,Character.toUpperCase(result.charAt(0)));
    return result.toString();
   }//getSumStr

   /**
    * Returns the text cached by the constructor, or null after a parse or range failure.
    */
   public String getResult(){return result;}

}//SumDig_to_SumStr
