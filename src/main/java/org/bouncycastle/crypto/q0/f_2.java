/*
 * Converts a public-key parameter object into a public-key-info structure `p` by testing its
 * runtime type in a fixed order and building an algorithm identifier plus the encoded key content
 * for that family. Types that match no branch end in an IOException. The static set `a` is read
 * only by the `z` branch, where membership of the algorithm's `u()` value picks the identifier OID
 * and the key buffer size. Helper `c` writes a BigInteger into that buffer as a fixed-width
 * little-endian value.
 */
package org.bouncycastle.crypto.q0;

import java.io.IOException;
import java.math.BigInteger;
import java.util.HashSet;
import java.util.Set;

import org.bouncycastle.asn1.d3.o;
import org.bouncycastle.asn1.k;
import org.bouncycastle.asn1.n0;
import org.bouncycastle.asn1.u;
import org.bouncycastle.asn1.u0;
import org.bouncycastle.asn1.w0;
import org.bouncycastle.asn1.w2.n;
import org.bouncycastle.asn1.w2.p;
import org.bouncycastle.asn1.w2.s;
import org.bouncycastle.crypto.m0.c0;
import org.bouncycastle.crypto.m0.d0;
import org.bouncycastle.crypto.m0.g0;
import org.bouncycastle.crypto.m0.j0;
import org.bouncycastle.crypto.m0.m1;
import org.bouncycastle.crypto.m0.n1;
import org.bouncycastle.crypto.m0.r;
import org.bouncycastle.crypto.m0.r1;
import org.bouncycastle.crypto.m0.u1;
import org.bouncycastle.crypto.m0.y;
import org.bouncycastle.crypto.m0.z;

public class f_2
{
    /**
     * Holds five OID constants from `a_2`, added once in the static block; the `z` branch checks
     * `alg.u()` against them.
     */
    private static Set a = new HashSet(5);

    static
    {
        a.add(org.bouncycastle.asn1.i2.a_2.x);
        a.add(org.bouncycastle.asn1.i2.a_2.y);
        a.add(org.bouncycastle.asn1.i2.a_2.z);
        a.add(org.bouncycastle.asn1.i2.a_2.A);
        a.add(org.bouncycastle.asn1.i2.a_2.B);
    }

    /**
     * Create a public key info structure for a passed in public key.
     *
     * @param publicKey the public key to use.
     * @return a structure containing details of the passed in public key.
     * @throws IOException if the key parameters are not recognized.
     */
    public static p a(org.bouncycastle.crypto.m0.b_2 publicKey)
        throws IOException
    {
        // Same conversion as `b`, but with no attributes passed on.
        return b(publicKey, null);
    }

    public static p b(org.bouncycastle.crypto.m0.b_2 publicKey, u attributes)
        throws IOException
    {
        // The type test is on `m1` but the cast is to `n1`, so the eight values copied into `s`
        // come from the `n1` accessors; the algorithm identifier carries `u0.a` as its parameters.
        if (publicKey instanceof m1)
        {
            n1 key = (n1)publicKey;

            return new p(new org.bouncycastle.asn1.x509.a_2(n.z, u0.a),
                    new s(key.c(), key.h(), key.b(), key.g(), key.i(), key.e(), key.f(), key.j()), attributes);
        }
        else if (publicKey instanceof org.bouncycastle.crypto.m0.s)
        {
            org.bouncycastle.crypto.m0.s pub = (org.bouncycastle.crypto.m0.s)publicKey;
            // The identifier's parameters are built from the three domain values of `dsaParams`,
            // and the key value itself is wrapped in `k`.
            r dsaParams = pub.b();

            return new p(
                    new org.bouncycastle.asn1.x509.a_2(o.C3,
                    new org.bouncycastle.asn1.x509.o(dsaParams.b(), dsaParams.c(), dsaParams.a())),
                    new k(pub.c()), attributes);
        }
        else if (publicKey instanceof d0)
        {
            d0 pub = (d0)publicKey;
            y params = pub.b();
            org.bouncycastle.asn1.d3.g_2 dhParams;
            int length;

            // With no domain parameters the identifier parameters become `u0.a`, and the length is
            // taken from the key value's own bit length.
            if (params == null)
            {
                dhParams = new org.bouncycastle.asn1.d3.g_2(u0.a);
                length = pub.c().bitLength();
            }
            else if (params instanceof z)
            {
                z gost3410Params = (z)params;
                org.bouncycastle.asn1.i2.f_2 alg;
                org.bouncycastle.asn1.n algOid;

                alg = new org.bouncycastle.asn1.i2.f_2(gost3410Params.m(), gost3410Params.k(), gost3410Params.l());
                // Membership in set `a` fixes both the output size and the OID chosen below.
                boolean bcGost = a.contains(alg.u());

                // Worked cases: if `u()` is in the set, the size is 32 bytes with OID `m`;
                // otherwise a 300-bit key value gives 64 bytes with OID `x2.a_2.h`, and a 200-bit
                // value gives 32 bytes with OID `x2.a_2.g`.
                int length2 = (bcGost) ? 32 : ((pub.c().bitLength() > 256) ? 64 : 32);

                byte[] encKey = new byte[length2];

                if (bcGost)
                {
                    algOid = org.bouncycastle.asn1.i2.a_2.m;
                }
                else if (pub.c().bitLength() > 256)
                {
                    algOid = org.bouncycastle.asn1.x2.a_2.h;
                }
                else
                {
                    algOid = org.bouncycastle.asn1.x2.a_2.g;
                }

                // Fills `encKey` from the key value in little-endian order, zero-padded to
                // `length2` bytes.
                c(encKey, length2, 0, pub.c());

                return new p(
                        new org.bouncycastle.asn1.x509.a_2(algOid, alg), new w0(encKey));
            }
            else
            {
                // Parameters that are not `c0` are rebuilt from their five components; in both
                // cases the length is the bit length of `e()`.
                if (!(params instanceof c0))
                {
                    org.bouncycastle.asn1.d3.i_2 x942 = new org.bouncycastle.asn1.d3.i_2(
                            params.a(), new org.bouncycastle.asn1.d3.k(params.b(), false), params.e(), params.c(), params.f());
                    dhParams = new org.bouncycastle.asn1.d3.g_2(x942);
                    length = params.e().bitLength();
                }
                else
                {
                    c0 domainParams = (c0)params;

                    dhParams = new org.bouncycastle.asn1.d3.g_2(domainParams.j());
                    length = domainParams.e().bitLength();
                }
            }

            // Encodes the key value against `params.b()`; `l(false)` produces the bytes stored in
            // `n0`, which goes into the result next to the raw value and `dhParams`.
            j.a.c.b.i_2 encodedElement = new j.a.c.b.k().a(params.b(), pub.c());
            n0 pubValue = new n0(encodedElement.l(false));

            return new p(
                    new org.bouncycastle.asn1.x509.a_2(o.S2, dhParams),
                    new org.bouncycastle.asn1.y2.a_2(length, pub.c(), pubValue, dhParams), attributes);
        }
        else if (publicKey instanceof u1)
        {
            // This branch and the three after it share one shape: an OID-only algorithm
            // identifier, the raw key bytes wrapped in `w0`, the attributes, and `key.b().c()` as
            // a fourth argument.
            u1 key = (u1)publicKey;

            return new p(
                    new org.bouncycastle.asn1.x509.a_2(org.bouncycastle.asn1.k2.a_2.c),
                    new w0(key.d()), attributes, key.b().c());
        }
        else if (publicKey instanceof r1)
        {
            r1 key = (r1)publicKey;

            return new p(
                    new org.bouncycastle.asn1.x509.a_2(org.bouncycastle.asn1.k2.a_2.b),
                    new w0(key.d()), attributes, key.b().c());
        }
        else if (publicKey instanceof j0)
        {
            j0 key = (j0)publicKey;

            return new p(
                    new org.bouncycastle.asn1.x509.a_2(org.bouncycastle.asn1.k2.a_2.e),
                    new w0(key.c()), attributes, key.b().c());
        }
        else if (publicKey instanceof g0)
        {
            g0 key = (g0)publicKey;

            return new p(
                    new org.bouncycastle.asn1.x509.a_2(org.bouncycastle.asn1.k2.a_2.d),
                    new w0(key.c()), attributes, key.b().c());
        }
        else
        {
            throw new IOException("key parameters not recognized");
        }
    }

    // Writes the lowest length bytes of val into out at offset in reverse (little-endian) order, zero-padded.
    private static void c(byte[] out, int length, int offset, BigInteger val)
    {
        // `toByteArray` is big-endian, so bytes are read from the end. Example: value 0x0102 with
        // length 4 gives bs [01,02], padded to [00,00,01,02], written as [02,01,00,00]. A 32-byte
        // value whose top bit is set yields 33 bytes, and the leading sign byte is dropped because
        // only the lowest `length` bytes are read.
        byte[] bs = val.toByteArray();

        if (bs.length < length)
        {
            byte[] tmp = new byte[length];
            System.arraycopy(bs, 0, tmp, length - bs.length, bs.length);
            bs = tmp;
        }

        for (int i = 0; i != length; i++)
        {
            out[offset + i] = bs[bs.length - 1 - i];
        }
    }
}
