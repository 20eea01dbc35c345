/*
 * Converts bytes to and from standard Base64 text, using the A–Z, a–z, 0–9, '+' and '/' alphabet
 * with '=' padding. A static block fills a 64-entry encoding table and a 128-entry decoding table
 * in which every other ASCII code maps to -1. encode walks whole 3-byte groups and then pads the
 * one or two bytes left over. decode first squeezes whitespace out of a copy of the input, decodes
 * every group but the last, and then handles the last group by how many '=' it holds. Malformed
 * input makes decode return null instead of throwing.
 */
package com.jalnedor.utilslib;

/**
 * Base64编码与解码
 */
public final class Base642 {

    /**
     * Indexed by character code, so only codes below 128 can be looked up; isBase64Char checks
     * that range before indexing.
     */
    private static final byte[] DECODE_TABLE=new byte[0x80];
    private static final char[] ENCODE_TABLE=new char[0x040];
    private static final int BASE64_SIZE=0x040;

    private static final char PAD_CHAR='=';
    private static final int ASCII_LIMIT=0x80;

    private static final int BYTE_BITS=8;
    private static final int HALF_BYTE_BITS=4;
    private static final int NIBBLE_BITS=0x010;
    private static final int BLOCK_BITS=0x018;

    private static final int HIGH_BIT_MASK=-128;

    private static final boolean ALLOW_UNPADDED=false;

    static{
        //标记字符表
        for(int i=0;i<DECODE_TABLE.length;){
            // Every entry starts at -1, so any character not filled in below counts as outside the
            // alphabet.
            DECODE_TABLE[i]=-1;
            i++;
        }
        //大写字母
        for(int i=(int)'Z';i>=(int)'A';){
            DECODE_TABLE[i]=(byte)(i-(int)'A');
            i--;
        }
        //小写字母
        for(int i=(int)'z';i>=(int)'a';){
            // Lower-case letters take the values 26 to 51; for example 'c' gives 2 + 26 = 28.
            DECODE_TABLE[i]=(byte)(i-(int)'a'+0x01a);
            i--;
        }
        //数字[0-9]
        for(int i=(int)'9';i>=(int)'0';){
            // Digits take the values 52 to 61; for example '7' gives 7 + 52 = 59.
            DECODE_TABLE[i]=(byte)(i-(int)'0'+0x034);
            i--;
        }
        //字符+
        DECODE_TABLE[(int)'+']=0x3e;
        //字符/
        DECODE_TABLE[(int)'/']=0x3f;
        
        //大写字母
        for(int i=0;i<=25;){
            ENCODE_TABLE[i]=(char)('A'+i);
            i++;
        }
        //小写字母
        for(int i=26,j=0;i<=51;){
            ENCODE_TABLE[i]=(char)('a'+j);
            i++;j++;
        }
        //数字0-9
        for(int i=52,j=0;i<=61;){
            ENCODE_TABLE[i]=(char)('0'+j);
            i++;j++;
        }
        //字符+
        ENCODE_TABLE[0x03e]='+';
        //字符/
        ENCODE_TABLE[0x03f]='/';
    }

    
    private static boolean isBase64Char(char c){
        // This reads as false || (c < 128 && entry != -1), because && binds tighter than ||. The
        // range test runs first, so a char of 128 or more never indexes past the table.
        boolean b=false
                || (c < ASCII_LIMIT) 
                && (DECODE_TABLE[c] != -1)
        ;
        return b;
    }
    
    private static boolean isPadChar(char c){
        boolean b=false
                || (c==PAD_CHAR)
                ;
        return b;
    }
    
    private static boolean isWhitespace(char c){
        boolean b=false
                || (c==0x20)
                || (c==0x0d)
                || (c==0x0a)
                || (c==0x09)
                ;
        return b;
    }
    
    /**
     * 清除空白字符
     *@arg0 char[]
     *@return int 非空白字符长度
     */
    private static int removeWhitespace(char[] data){
        // A null array counts as zero usable characters.
        if(data==null){
            return 0;
        }
        int i=0;
        int index=0;
        final int n=data.length;
        // Compacts in place: kept characters slide left over spaces, CRs, LFs and tabs. Slots past
        // the returned count keep stale characters, and callers must ignore them.
        while(i<n){
            if(!isWhitespace(data[i])){
                data[index]=data[i];
                index++;
            }
            i++;
        }
        return index;
    }
    
    /**
     * Base64编码
     *@arg0 byte[]
     */
    public static String encode(byte[] data){
        if(data==null){
            return  null;
        }
        int totalbits=data.length*BYTE_BITS;
        // An empty array yields an empty string, with no padding.
        if(totalbits==0){
            return "";
        }
        // The bits left after whole 24-bit groups choose the tail: 0, 8 or 16. For 4 bytes, 32 %
        // 24 = 8 and nn = 1, giving 8 characters that end in '=='.
        int padcode=totalbits%BLOCK_BITS;
        int nn=(totalbits/BLOCK_BITS);
        char[] tmp=null;
        // A partial group still takes four output characters, because the tail is padded.
        if(padcode!=0){
            tmp=new char[(nn+1)*4];
        }else{
            tmp=new char[nn*4];
        }
        int idata=0;
        int itmp=0;
        int byte1=0;
        int byte2=0;
        int byte3=0;
        for(int i=0;i<nn;){
            // Masking with 0xff turns a signed byte such as -1 into 255, so the shifts below see
            // unsigned values.
            byte1=((int) data[idata++]) & 0x0ff;
            byte2=((int) data[idata++]) & 0x0ff;
            byte3=((int) data[idata++]) & 0x0ff;
            
            // The 24 bits split into four 6-bit indexes: the top 6 bits of byte1; its low 2 bits
            // with byte2's top 4; byte2's low 4 with byte3's top 2; and byte3's low 6.
            tmp[itmp++] = ENCODE_TABLE[ (byte) (byte1 >> 2)];
            tmp[itmp++] = ENCODE_TABLE[ (byte) (((byte1 & 0x03) << 4) | (byte)(byte2 >> 4)) ];
            tmp[itmp++] = ENCODE_TABLE[ (byte) (((byte2 & 0x0f) << 2) | (byte) (byte3 >> 6)) ];
            tmp[itmp++] = ENCODE_TABLE[ (byte) (byte3 & 0x3f) ];
            
            i++;
        }

        // One leftover byte gives 8 bits. Two characters carry them, the second with its low 4
        // bits zero, and two pad characters follow.
        if (padcode==BYTE_BITS) {
                    byte1=((int) data[idata++]) & 0x0ff;
                    tmp[itmp++] = ENCODE_TABLE[ (byte) (byte1 >> 2)];
                    tmp[itmp++] = ENCODE_TABLE[ (byte) (((byte1 & 0x03) << 4)) ];
                    tmp[itmp++] = PAD_CHAR;
                    tmp[itmp++] = PAD_CHAR;
        } else if (padcode==(2*BYTE_BITS)) {
                    // Two leftover bytes give 16 bits: three characters, the last with its low 2
                    // bits zero, then one pad character.
                    byte1 = ((int) data[idata++]) & 0x0ff;
                    byte2 = ((int) data[idata++]) & 0x0ff;
                    
                    tmp[itmp++] = ENCODE_TABLE[ (byte) (byte1 >> 2)];
                    tmp[itmp++] = ENCODE_TABLE[ (byte) (((byte1 & 0x03) << 4) | (byte) (byte2 >> 4)) ];
                    tmp[itmp++] = ENCODE_TABLE[ (byte) ((byte2 & 0xf) << 2) ];
                    tmp[itmp++] = PAD_CHAR;
        }
        
        return (new String(tmp));
    }
    
    /**
     * Base64解码
     *@arg0 String
     */
    public static byte[] decode(final String datas){
        if (datas==null) {
            return null;
        }
        // Works on a copy of the characters, so removing whitespace leaves the caller's string
        // untouched.
        final char[] data=datas.toCharArray();
        final int datalen=removeWhitespace(data);
        // Once whitespace is dropped the text must be whole 4-character groups; any other length
        // is rejected with null.
        if (datalen % 4 != 0) {
            return  null;
        }
            
        int len = datalen / 4;
        // Empty or whitespace-only input decodes to an empty array.
        if (len == 0) {
            return new byte[0];  
        }
        // Sized for full groups. If the last group is padded, the result is copied into a shorter
        // array.
        byte[] numArray = new byte[len * 3];
        int num2 = 0;
        final int nn=len - 1;
        // Every group but the last is decoded here and may not contain '='. The last group is left
        // for the code below, so padding can only appear at the end.
        for (int i = 0; i < nn; i++) {
            
            char c=data[num2++];
            if (!isBase64Char(c)) {
                return  null;
            }  
            byte b1 = DECODE_TABLE[c];
            
            c=data[num2++];
            if(!isBase64Char(c)){
                return  null;
            }
            byte b2 = DECODE_TABLE[c];
            
            c=data[num2++];
            if(!isBase64Char(c)){
                return null;
            }
            byte b3 = DECODE_TABLE[c];
            
            
            c=data[num2++];
            if(!isBase64Char(c)){
                return null;
            }
            byte b4 = DECODE_TABLE[c];
            // Rebuilds three bytes from four 6-bit values; the byte casts keep only the low 8 bits
            // of results such as (b3 << 6) | b4.
            numArray[i*3] =  (byte)( (b1<<2) | (b2>>4) );
            numArray[i*3 + 1] = (byte)( ((b2&0xf)<<4)| ((b3>>2)&0xf) );
            numArray[i*3 + 2] = (byte)( (b3<<6)|b4 );
        }
        
            // The first two characters of the last group must be data, since at most two '=' are
            // allowed.
            char a = data[num2++];
            if (!isBase64Char(a)) {
                return null;
            }
            char b = data[num2++];
            if(!isBase64Char(b)){
                return null;
            }
          
            byte num1a = DECODE_TABLE[a];
            byte num1b = DECODE_TABLE[b];
            
            a = data[num2++];
            b=data[num2++];
            // With no padding the group yields three more bytes, and the preallocated array is
            // returned as is.
            if(isBase64Char(a) && isBase64Char(b)){
                byte byteN3=DECODE_TABLE[a];
                byte byteN4=DECODE_TABLE[b];
                
                numArray[len*3-3] = (byte)( (num1a << 2) | (num1b >> 4) );
                numArray[len*3-2] = (byte)(   ((num1b & 0xf) << 4)   |  ( ((byteN3>>2) & 0xf))  );
                numArray[len*3-1]= (byte)(  byteN4 |(byteN3<<6) );
                return numArray;
            }else if(isPadChar(a) && isPadChar(b)){
                // With '==' the second character's low 4 bits carry no data and must be zero. For
                // "QQ==" both 'Q' are 16 and 16 & 15 = 0, so it passes and yields the byte (16 <<
                // 2) | (16 >> 4) = 65.
                if ((num1b & 0xf) != 0) {
                    return null;
                }  
                byte[] byteAry1 = new byte[nn * 3 + 1];
                System.arraycopy(numArray, 0, byteAry1, 0, nn * 3);
                byteAry1[nn*3] = (byte)( (num1a << 2) | (num1b >> 4) );
                return  byteAry1;
            }else if(isBase64Char(a) && isPadChar(b)){
                int byteN3 = DECODE_TABLE[a];
                // With one '=' the third character's low 2 bits carry no data and must be zero.
                if ((byteN3 & 3) != 0) {
                    return null;
                }  
                byte[] byteAry2 = new byte[nn * 3 + 2];
                System.arraycopy(numArray, 0, byteAry2, 0, nn * 3);
                
                byteAry2[nn*3] = (byte)( (num1a << 2) | (num1b >> 4) );
                byteAry2[nn*3 + 1]  = (byte)( ((num1b & 0xf) << 4) | ((byteN3 >> 2) & 0xf) );
                return  byteAry2; 
            }
          // Reached when the last group has '=' before a data character, which is rejected.
          return null;
    }
    
}
