// Stand-in for the aws_s3 library module (outside code): only declared as a field type here.
package com.milario.planlaufterrain;

public class aws_s3 {
}
