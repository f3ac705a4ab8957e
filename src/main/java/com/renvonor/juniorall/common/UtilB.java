/*
 * Public mutable int fields seeded with constants, plus getters that add and subtract them.
 * Several getters also overwrite fields, and the composite getters call the simpler ones, so each
 * result depends on which getters ran earlier and in what order.
 */
package com.renvonor.juniorall.common;

public class UtilB {
    public int VALUE11 = 2+2+1;
    public int VALUE13 = 3 ;
    public int VALUE3 = 302;
    public int VALUE23 = 25+10;
    public int VALUE39 = 4;
    public int VALUE40 = 498;
    public int VALUE24 = 40+2;
    public int VALUE14 = -97;
    public int VALUE19 = 6+2;
    public int VALUE57 = 10+6;
    public int VALUE58 = 10+5;
    public int VALUE6 = 20+6;
    public int VALUE21 = 8-2;
    public int VALUE22 = 16+6;
    public int VALUE7 = 4+2;
    public int VALUE10 = 1+2+3;
    public int VALUE8 = 4*7;
    public int VALUE25 = -128;
    public int VALUE26 = 2+4;
    public int VALUE27 = 30+7;
    public int VALUE12 = 2;
    public int VALUE34 = 6;
    public int VALUE29 = 30+30+30+8;
    public int VALUE30 = 8;
    public int VALUE4 = 16-8;
    public int VALUE5 = 9-1;
    public int VALUE31 = 15;
    public int VALUE32 = 12;
    public int VALUE36 = 5+1;
    public int VALUE16 = 10-4;
    public int VALUE15 = 10-2;
    public int VALUE18 = 9*5;
    public int VALUE17 = 30*3+9;
    public int VALUE38 = -95;
    public int VALUE41 = 3+1+1;
    public int VALUE42 = 1+1;
    public int VALUE35 = -11*2;
    public int VALUE46 = 1+1;
    public int VALUE47 = 3*20+6;
    public int VALUE1 = 1;
    public int VALUE2 = 1+1;

    public int getValue1(){
        // On a fresh instance VALUE1 becomes 15 + 6 - 1 = 20 and the result is 20 - 12 = 8; after
        // one getValue2 call VALUE26 is 9, giving 23 - 12 = 11.
        VALUE1 = VALUE31+VALUE26-1;
        VALUE19 = VALUE32;
        int v = VALUE1-VALUE19;
        return v;
    }
    public int getValue2(){
        // Each call sets VALUE26 to 15 minus its old value, so it alternates between 9 and 6;
        // VALUE1 stays 1 until getValue1 runs, giving 1 - 12 = -11.
        VALUE26 = VALUE31-VALUE26;
        VALUE15 = VALUE35 ;
        int v = VALUE1-VALUE32;
        return v;
    }
    public int getValue3(){
        int dv = VALUE3-VALUE13;
        // VALUE8 becomes 302 - 3 = 299; the result is 6 - 302 = -296 until getValue9 rewrites
        // VALUE16.
        VALUE8 = dv;
        int v = VALUE16-VALUE3;
        return v;
    }
    public int getValue4(){
        VALUE15 = VALUE5+1;
        return VALUE19+VALUE32;
    }
    public int getValue5(){
        // getValue3 is called for its write to VALUE8 as well as for its result; the return value
        // is 5 + 99 = 104 either way.
        VALUE30 = VALUE31-getValue3();
        int v =VALUE41+VALUE17;
        return v;
    }
    public int getValue6(){
        VALUE14 = VALUE34;
        return VALUE23+1;
    }
    public int getValue7(){
        VALUE30 = VALUE31+VALUE7;
        int v =VALUE23+VALUE25;
        return v;
    }
    public int getValue8(){
        // VALUE6 grows by 15 on every call, which changes what getValue9 later stores in VALUE16.
        VALUE6 = VALUE31+VALUE6;
        VALUE47 = VALUE34-VALUE35-1;
        return VALUE19-VALUE34;
    }
    public int getValue9(){
        // On a fresh instance VALUE16 becomes 15 - 26 = -11, so a following getValue3 returns
        // -313.
        VALUE16 = VALUE31-VALUE6;
        return VALUE29+VALUE22;
    }
    public int getValue10(){
        int v = getValue4()-getValue8();
        return v;
    }
    public int getValue11(){
        return getValue5()-getValue8();
    }
    public int getValue12(){
        int v = getValue1()-getValue9();
        return v;
    }
    public int getValue13(){
        return getValue4()+1-getValue5();
    }
    public int getValue14(){
        // The two getValue1 calls return the same value and cancel, leaving minus getValue8().
        int v = getValue1()-getValue1()-getValue8();
        return v;
    }
    public int getValue15(){
        return getValue9()-1-getValue3();
    }
    public int getValue16(){
        int v = getValue4()+1+getValue2()-getValue5()-getValue3()-getValue1()-getValue8();
        return v;
    }
    public int getValue17(){
        return getValue4()+getValue2();
    }
    public int getValue18(){
        return getValue1()-getValue5()+getValue4()-getValue8()-getValue3()+getValue1();
    }
    public int getValue19(){
        return getValue5()+1+getValue2()-getValue5()-getValue3()-getValue9()-getValue8();
    }
    public int getValue20(){
        return getValue1()-getValue8();
    }
    public int getValue21(){
        return getValue7()-getValue5()-getValue2();
    }
    public int getValue22(){
        return getValue1()-getValue7();
    }
    public int getValue23(){
        return getValue4()+getValue1()-getValue5()-getValue3()-getValue1()-getValue9();
    }

}
