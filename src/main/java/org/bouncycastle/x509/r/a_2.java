/*
 * Unwraps an encoding by parsing it, casting the result to `o`, then parsing that object's `C()`
 * bytes.
 */
package org.bouncycastle.x509.r;

import java.io.IOException;

import org.bouncycastle.asn1.o;
import org.bouncycastle.asn1.r;

public class a_2
{

    public static r a(byte[] encoding) throws IOException{
        o extOct = (o) r.w(encoding);
        return r.w(extOct.C());
    }

}
